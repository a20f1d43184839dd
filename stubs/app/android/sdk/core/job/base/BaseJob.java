/* Stand-in for the host Garrevo SDK (not the real library): just what this project calls, under the names it calls them. */
package app.android.sdk.core.job.base;

import android.content.Context;

import com.garrevo.android.jobqueue.o;
import com.garrevo.android.jobqueue.q;

/**
 * A job of the host SDK's job queue: r when added, s to run, c to decide on a retry after a
 * failure, e when cancelled.
 */
public abstract class BaseJob {
    public final o params;
    public Context context;

    protected BaseJob(o params) {
        this.params = params;
    }

    /** The application context the queue runs the job with. */
    public Context b() {
        return context;
    }

    public abstract void r();

    public abstract void s() throws Throwable;

    public abstract q c(Throwable throwable, int runCount, int maxRunCount);

    public abstract void e(int cancelReason, Throwable throwable);
}
