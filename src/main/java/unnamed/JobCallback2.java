/*
 * Callback pairing a per-job-id check with a finish notice carrying JobParameters.
 */
package unnamed;

import android.app.job.JobParameters;

public interface JobCallback2 {
    boolean isJobAllowed(int jobId);

    void onJobFinished(JobParameters params, boolean needsReschedule);
}
