/* Stand-in for the host Garrevo SDK's job queue (not the real library): just what this project calls, under the names it calls them. */
package com.garrevo.android.jobqueue;

/** A failed job's retry: run again after a delay. */
public class q {
    public final long delayMs;

    private q(long delayMs) {
        this.delayMs = delayMs;
    }

    /** Exponential back-off: the initial delay, doubled for each run after the first. */
    public static q a(int runCount, long initialBackOffMs) {
        return new q(initialBackOffMs << Math.max(0, Math.min(runCount - 1, 20)));
    }
}
