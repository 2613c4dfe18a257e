package unnamed;

import android.view.View;

/**
 * A click listener that delegates to an {@link InterstitialAd} instance.
 */
public final class DelegatingClickListener implements View.OnClickListener {

    public final InterstitialAd owner;


    public DelegatingClickListener(final InterstitialAd ad) {
        super();
        this.owner = ad;
    }

    /**
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public final void onClick(final View v) {
        // The clicked view is ignored. Every click goes to the same ad instance.
        InterstitialAd.handleClick(this.owner);
    }

}
