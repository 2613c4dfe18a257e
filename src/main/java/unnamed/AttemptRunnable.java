/*
 * Runs one numbered attempt through its owner, hands the resulting callback back to the owner,
 * then schedules the next-numbered attempt when the owner's static retry check allows it.
 */
package unnamed;

public final class AttemptRunnable implements Runnable {
    public final ReportOwner owner;
    public final int attemptNumber;
    public final boolean isLastAttempt;

    public AttemptRunnable(ReportOwner owner, int attemptNumber, boolean isLastAttempt) {
        this.owner = owner;
        this.attemptNumber = attemptNumber;
        this.isLastAttempt = isLastAttempt;
    }

    @Override
    public final void run() {
        TaskCallback3 callback = this.owner.performAttempt(this.attemptNumber, this.isLastAttempt);
        ReportOwner.applyResult(this.owner, callback);
        if (ReportOwner.shouldRetry(this.attemptNumber, callback)) {
            // The last-attempt flag passes on unchanged; only the number grows, so attempt 2
            // schedules attempt 3.
            this.owner.scheduleAttempt(this.attemptNumber + 1, this.isLastAttempt);
        }
    }
}
