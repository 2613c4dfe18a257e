/*
 * Runs a job action and turns any exception into a failure event built by the owner's failure
 * constructor. The event gets the job id when it is a JSON-serialisable event, and is then passed
 * to the owner's listener. If the event cannot be built, the original exception is logged and a
 * RuntimeException wrapping the construction error is thrown.
 */
package unnamed;

import android.util.Log;

public class FailureReportingRunnable implements Runnable {
    public final Job.Action job;
    public final Job owner;

    public FailureReportingRunnable(Job owner, Job.Action job) {
        this.owner = owner;
        this.job = job;
    }

    @Override
    public void run() {
        try {
            this.job.run();
        } catch (Exception e) {
            Object fail = e;
            try {
                fail = Job.failureConstructorOf(this.owner).newInstance(fail);
            } catch (Exception constructionError) {
                Log.e(EventTracker.tag, "Original exception:", e);
                throw new RuntimeException("Could not create failure event", constructionError);
            }
            // Only events of this type receive the job id.
            if (fail instanceof AbstractJsonSerializableEvent) {
                ((AbstractJsonSerializableEvent) fail).setId(Job.idOf(this.owner));
            }
            Job.listenerOf(this.owner).onFailure(fail);
        }
    }
}
