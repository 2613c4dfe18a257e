/*
 * Receives load, failure and click callbacks from one mediated network's banner adapter and
 * applies them to one attempt within a BannerMediator. Load and failure are acted on only while
 * the attempt is REQUESTED or LOADING, so a callback that arrives after the attempt has resolved
 * does nothing. Clicks count only once the attempt is LOADED. Every callback first checks the
 * calling thread.
 */
package unnamed;

import android.util.Log;

import com.appbrain.mediation.AppBrainBannerAdapter;

public final class MediatedBannerListener implements AppBrainBannerAdapter.a_2 {
    public final BannerMediator state;
    public final BannerMediator.Attempt banner;
    public final MediationConfig.Network mAdType;

    public MediatedBannerListener(BannerMediator mediator, BannerMediator.Attempt attempt, MediationConfig.Network network) {
        this.state = mediator;
        this.banner = attempt;
        this.mAdType = network;
    }

    @Override
    public final void a() {
        ThreadUtils.checkThread();
        if (BannerMediator.Attempt.getState(this.banner) == BannerMediator.LoadState.REQUESTED || BannerMediator.Attempt.getState(this.banner) == BannerMediator.LoadState.LOADING) {
            Log.println(3, "AppBrain", "Successfully loaded mediated banner from " + this.mAdType.getName());
            // Setting LOADED first means any later load or failure callback for this attempt fails
            // the state check above.
            BannerMediator.Attempt.setState(this.banner, BannerMediator.LoadState.LOADED);
            BannerMediator.recordSuccess(this.state);
            AdAnalytics analytics = AdAnalytics.getInstance();
            analytics.onNetworkLoaded(BannerMediator.getAdId(this.state), this.mAdType.getId());
            analytics.onBannerShown(BannerMediator.getAdId(this.state));
            analytics.onNetworkShown(BannerMediator.getAdId(this.state), this.mAdType.getId());
            BannerMediator.setActiveAdapter(this.state, BannerMediator.Attempt.getAdapter(this.banner));
            // The mediator's listener is told about the load, receiving the current value from the
            // mediator's load status.
            BannerMediator.getListener(this.state).onLoaded(BannerMediator.getLoadStatus(this.state).current());
            BannerMediator.getTag();
            StringBuilder builder = new StringBuilder();
            builder.append("Scheduling refresh in ");
            builder.append((double) BannerMediator.getRefreshIntervalMs(this.state) / 1000.0D);
            builder.append(" secs.");
            // Posts the mediator's refresh runnable after its refresh interval, so a banner that
            // has loaded is refreshed on a timer.
            ThreadUtils.postDelayed(BannerMediator.getRefreshRunnable(this.state), BannerMediator.getRefreshIntervalMs(this.state));
        }

    }

    @Override
    public final void a(AdErrorType error) {
        ThreadUtils.checkThread();
        if (BannerMediator.Attempt.getState(this.banner) == BannerMediator.LoadState.REQUESTED || BannerMediator.Attempt.getState(this.banner) == BannerMediator.LoadState.LOADING) {
            // The attempt is marked failed before the mediator is notified, so it leaves
            // REQUESTED/LOADING and ignores any further callbacks.
            BannerMediator.Attempt.markFailed(this.banner);
            // Only a no-fill error is recorded separately. Every error, no-fill included, is then
            // passed to onNetworkFailed.
            if (error == AdErrorType.NO_FILL) {
                BannerMediator.recordNoFill(this.state);
            }

            BannerMediator.onNetworkFailed(this.state, this.mAdType, error);
        }

    }

    @Override
    public final void b() {
        ThreadUtils.checkThread();
        // Clicks that arrive before the attempt has loaded are ignored.
        if (BannerMediator.Attempt.getState(this.banner) == BannerMediator.LoadState.LOADED) {
            Log.println(3, "AppBrain", "Mediated banner from " + this.mAdType.getName() + " clicked");
            AdAnalytics.getInstance().onBannerClicked(BannerMediator.getAdId(this.state));
            BannerMediator.getListener(this.state).onClicked();
        }

    }
}
