/* Stand-in for the host Garrevo SDK's job queue (not the real library): just what this project calls, under the names it calls them. */
package com.garrevo.android.jobqueue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.android.sdk.core.job.base.BaseJob;

/**
 * Runs jobs on the main looper; a failed job is retried as its c asks, up to RETRY_LIMIT runs,
 * and then cancelled.
 */
public class JobQueue {
    public static final int RETRY_LIMIT = 20;
    public static final int CANCEL_REASON_REACHED_RETRY_LIMIT = 2;
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void add(Context context, BaseJob job) {
        job.context = context.getApplicationContext();
        job.r();
        main.post(() -> run(job, 1));
    }

    private static void run(BaseJob job, int runCount) {
        try {
            job.s();
        } catch (Throwable t) {
            q retry = runCount < RETRY_LIMIT ? job.c(t, runCount, RETRY_LIMIT) : null;
            if (retry == null) job.e(CANCEL_REASON_REACHED_RETRY_LIMIT, t);
            else main.postDelayed(() -> run(job, runCount + 1), retry.delayMs);
        }
    }
}
