package unnamed;

import android.content.Context;

/**
 * Gets the owner's initializer and initializes it with a Context.
 */
public final class OwnerInitRunnable implements Runnable {
  public final AdLauncher owner;
  public final Context context;

  public OwnerInitRunnable(AdLauncher owner, Context context) {
    this.owner = owner;
    this.context = context;
  }

  /**
   * The initializer must be a ContextInitializer. Any other type fails with ClassCastException.
   */
  @Override
  public final void run() {
    ((ContextInitializer) AdLauncher.getInitializer(owner).get()).initialize(context);
  }
}
