/*
 * When run, looks up the stored controller's target through StartController.getTarget and calls
 * start() on it.
 */
package unnamed;

public final class DeferredStartRunnable implements Runnable {
    public final StartController target;
    public final boolean flag;
    public DeferredStartRunnable(StartController target, boolean flag) {
        this.target = target;
        this.flag = flag;
    }
    @Override
    public final void run() {
        StartController.getTarget(target).start();
    }
}
