/*
 * Ad callbacks tied to one row holder of MovieAdapter. They switch that holder's ad views between
 * loading, shown and hidden; the adapter is stored, but the callbacks act only on the holder.
 */
package unnamed;

import android.view.View;

/**
 * The ad card under the related movies of the detail screen, as MovieInfoAdListener is for the
 * older adapter: the ad's views show once an ad is in and go when none could be shown.
 */
public class RelatedAdListener implements AdListener {
    public final MovieAdapter adapter;
    public final MovieAdapter.MovieViewHolder holder;

    public RelatedAdListener(MovieAdapter adapter, MovieAdapter.MovieViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onAdLoaded(String network) {
        // Success swaps the loader for the ad layout and shows its title.
        holder.nativeAdLoader.setVisibility(View.GONE);
        holder.nativeAdLayout.setVisibility(View.VISIBLE);
        holder.nativeAdTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailed(String network, String message) {
        // Failure hides the layout and the title but leaves the loader's visibility as it was.
        holder.nativeAdLayout.setVisibility(View.GONE);
        holder.nativeAdTitle.setVisibility(View.GONE);
    }
}
