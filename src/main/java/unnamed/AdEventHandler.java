/*
 * Receives the interstitial adapter's callbacks for one ad unit and records each one in the
 * AdAnalytics singleton under the controller's ad id, adding the unit id for the load, open and
 * show events. Most callbacks are also relayed to the controller's listener. A failed load ends in
 * cleanup, and a failed open or a close ends in finishRequest. The clicked flag set by onClicked
 * is handed to the listener when the ad closes, and it is never cleared.
 */
package unnamed;

/**
 * Listener that logs adapter events and forwards them to the owning {@link AdController}.
 */
public final class AdEventHandler implements InterstitialAdapter.Listener {

  public final AdController owner;
  public final MediationConfig.AdUnit adRequest;
  // Indicates whether the ad is clicked.
  public boolean clicked;

  public AdEventHandler(AdController owner, MediationConfig.AdUnit adRequest) {
    this.owner = owner;
    this.adRequest = adRequest;
  }

  @Override
  public final void onLoaded() {
    // The loaded state is read before reset, so the listener's onAdLoaded fires only when the
    // loader was not already loaded.
    boolean alreadyLoaded = AdController.getLoader(owner).isLoaded();
    AdController.getLoader(owner).reset();
    AdAnalytics.getInstance().logLoaded(AdController.getAdId(owner),
        adRequest.getId());
    if (!alreadyLoaded) {
      AdController.getListener(owner).onAdLoaded();
    }
  }

  @Override
  public final void onLoadFailed(AdErrorType error) {
    if (error == AdErrorType.NO_FILL) {
      // Only NO_FILL gets extra handling; every error is then logged and the controller is cleaned
      // up.
      AdController.onNoFill(owner);
    }
    AdAnalytics.getInstance().logLoadFailed(AdController.getAdId(owner),
        adRequest.getId(), error);
    AdController.cleanup(owner);
  }

  @Override
  public final void onOpened() {
    AdAnalytics.getInstance().logOpened(AdController.getAdId(owner),
        adRequest.getId());
    AdController.getListener(owner).onAdOpened();
  }

  @Override
  public final void onOpenFailed(AdErrorType error) {
    AdAnalytics.getInstance().logOpenFailed(AdController.getAdId(owner),
        adRequest.getId(), error);
    owner.finishRequest();
  }

  @Override
  public final void onShown() {
    AdAnalytics.getInstance().logShown(AdController.getAdId(owner),
        adRequest.getId());
  }

  @Override
  public final void onClosed() {
    AdAnalytics.getInstance().logClosed(AdController.getAdId(owner));

    // The request is finished before the listener hears of the close.
    owner.finishRequest();

    AdController.getListener(owner).onClosed(clicked);
  }

  @Override
  public final void onClicked() {
    clicked = true;
    AdAnalytics.getInstance().logClicked(AdController.getAdId(owner));
    AdController.getListener(owner).onClick();
  }
}
