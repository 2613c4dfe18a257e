/*
 * Runnable that passes its fixed owner, tag and delta to StatusProvider.dispatch each time it
 * runs.
 */
package unnamed;

public final class DelayedRunnable implements Runnable {

  public final StatusProvider owner;
  public final String tag;
  public final long delta;

  public DelayedRunnable(StatusProvider owner, String tag, long delta) {
    super();
    this.owner = owner;
    this.tag = tag;
    this.delta = delta;
  }

  @Override
  public final void run() {
    StatusProvider.dispatch(this.owner, this.tag, this.delta);
  }

}
