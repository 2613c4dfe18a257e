/*
 * When PollScheduler has a handler, posts its immediate task now and its delayed task 200 ms
 * later; otherwise it does nothing.
 */
package unnamed;

public final class PeriodicPoster implements Runnable {
    public PeriodicPoster() {
    }

    @Override
    public void run() {
        if (PollScheduler.getHandler() != null) {
            PollScheduler.getHandler().post(PollScheduler.getImmediateTask());
            PollScheduler.getHandler().postDelayed(PollScheduler.getDelayedTask(), 200L);
        }
    }
}
