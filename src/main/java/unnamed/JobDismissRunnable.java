/*
 * Unregisters the background job from its owner, then dismisses the job's dialog only if that
 * dialog still has a window.
 */
package unnamed;

public class JobDismissRunnable implements Runnable {
    public final JobUtil.BackgroundJob job;

    public JobDismissRunnable(JobUtil.BackgroundJob job) {
        this.job = job;
    }

    @Override
    public void run() {
        JobUtil.BackgroundJob.getOwner(this.job).removeListener(this.job);
        if (JobUtil.BackgroundJob.getDialog(this.job).getWindow() != null) {
            JobUtil.BackgroundJob.getDialog(this.job).dismiss();
        }
    }
}
