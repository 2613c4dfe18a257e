/*
 * Routes three UI callbacks: a tracks an AD_CLICKED event for the owner's ad unit id, b tells the
 * owner the ad was shown, and c reports dismissal through the static notifyDismissed.
 */
package unnamed;

/**
 * Forwards interstitial UI events to the owning {@link InterstitialController}.
 */
public final class InterstitialEventHandler implements com.appbrain.a.c.a_2 {

  public final InterstitialController owner;

  public InterstitialEventHandler(InterstitialController owner) {
    this.owner = owner;
  }

  @Override
  public final void a() {
    AdEventTracker.track(owner.getAdUnitId(), AdEventTracker.EventCategory.AD_CLICKED);
  }

  @Override
  public final void b() {
    owner.notifyShown();
  }

  @Override
  public final void c() {
    InterstitialController.notifyDismissed(owner);
  }
}
