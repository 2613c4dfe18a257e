/*
 * Runnable that passes the target's reportData to ConfigKeys.flush, reading the field when run
 * rather than when constructed.
 */
package unnamed;

public final class DeferredFlushRunnable implements Runnable {
    public final ReportOwner target;

    public DeferredFlushRunnable(ReportOwner target) {
        this.target = target;
    }

    @Override
    public final void run() {
        ConfigKeys.flush(this.target.reportData);
    }
}
