/*
 * Contract for handling a job's parameters or an Intent, plus a check on whether a request code is
 * supported.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobCallback {
    void handleJob(JobParameters jobParameters, boolean needsReschedule);
    void handleIntent(android.content.Intent intent);
    boolean isSupportedRequest(int requestCode);
}
