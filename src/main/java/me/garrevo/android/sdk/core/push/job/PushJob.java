/*
 * Queues a job that carries a push payload string: its run step s passes the payload and the value
 * of b() to PushHandler.handle, and its c override answers any throwable with q.a built from the
 * run count and 20000L.
 */
package me.garrevo.android.sdk.core.push.job;

import com.garrevo.android.jobqueue.o;
import com.garrevo.android.jobqueue.q;

public class PushJob extends app.android.sdk.core.job.base.BaseJob {

    public String payload;

    public PushJob(String payload) {
        super(initJobParams(new o(1)));
        this.payload = payload;
    }

    private static o initJobParams(o params) {
        params.k();
        params.j();
        return params;
    }

    @Override
    public void s() {
        me.garrevo.android.sdk.core.push.handler.PushHandler.handle(payload, b());
    }

    @Override
    public q c(Throwable throwable, int runCount, int maxRunCount) {
        return q.a(runCount, 20000L);
    }

    @Override
    public void r() {

    }

    @Override
    public void e(int cancelReason, Throwable t) {
    }
}
