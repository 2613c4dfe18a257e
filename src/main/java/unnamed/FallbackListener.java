package unnamed;

/**
 * Hears the networks that an AdLoadManager tries for a rewarded video: a failure hands on to the network of the next
 * order, and the rest goes to the manager's listener.
 */
public class FallbackListener extends AdListener2 {
    public final AdLoadManager manager;

    public FallbackListener(AdLoadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(String network) {
        if (manager.listener != null) manager.listener.onAdLoaded(network);
    }

    @Override
    public void onAdFailedToLoad(String network) {
        if (manager.hasMore) {
            AdLoadManager.loadNextNetwork(manager);
        } else if (manager.listener != null) {
            manager.listener.onAdFailedToLoad(network);
        }
    }

    @Override
    public void onAdClosed(String network) {
        if (manager.listener != null) manager.listener.onAdClosed(network);
    }

    @Override
    public void onRewarded(String network) {
        if (manager.listener != null) manager.listener.onRewarded(network);
    }
}
