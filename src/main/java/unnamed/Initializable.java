/*
 * Guards a one-time initialization step registered with its controller on construction;
 * initialize() or initializeIfNeeded() marks it initialized and notifies that controller, and a
 * second attempt throws.
 */
package unnamed;

public abstract class Initializable extends DelegatingController {
  public boolean initialized;

  public Initializable(BaseController controller) {
    super(controller);
    this.controller.register(this);
  }

  public void onInitialize() {
  }
  public abstract boolean shouldInitialize();

  public final boolean isInitialized() {
    return !initialized ? false : true;
  }
  public final void checkInitialized() {
    if (!isInitialized()) {
      throw new IllegalStateException("Not initialized");
    }
  }

  public final void initializeIfNeeded() {
    if (initialized) {
      throw new IllegalStateException("Can't initialize twice");
    }
    // When shouldInitialize() returns true nothing happens here and the flag stays false, leaving
    // initialize() to run onInitialize().
    if (!shouldInitialize()) {
      controller.notifyInitialized();
      initialized = true;
    }
  }

  public final void initialize() {
    if (initialized) {
      throw new IllegalStateException("Can't initialize twice");
    }
    onInitialize();
    controller.notifyInitialized();
    initialized = true;
  }
}
