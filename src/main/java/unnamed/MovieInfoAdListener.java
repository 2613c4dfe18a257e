package unnamed;

import android.view.View;

/**
 * Shows the native ad views of a movie info item when an ad loads and hides them when it fails.
 */
public class MovieInfoAdListener implements AdListener {
    public final MovieInfoAdapter adapter;
    public final MovieInfoAdapter.MovieInfoViewHolder holder;

    /**
     * The adapter is stored, but only the holder's views are changed.
     */
    public MovieInfoAdListener(MovieInfoAdapter adapter, MovieInfoAdapter.MovieInfoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onAdLoaded(String placement) {
        // Layout and title are always switched together.
        holder.nativeAdLayout.setVisibility(View.VISIBLE);
        holder.nativeAdTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailed(String placement, String errorMessage) {
        // GONE, not INVISIBLE, so a failed ad takes no space in the item.
        holder.nativeAdLayout.setVisibility(View.GONE);
        holder.nativeAdTitle.setVisibility(View.GONE);
    }
}
