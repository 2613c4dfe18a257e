/*
 * Handles the user's agreement to spend coins on a link. The action string chooses between playing
 * and opening the link, and each branch first stores its price from the DialogMessage config under
 * totalCoinsToWaste in ExpirablePreferences. Any other answer does nothing.
 */
package unnamed;

import com.talleza.utilities.ExpirablePreferences;

import mx.obbevo.activities.MovieLinksActivity;

/**
 * The user agreed to pay the link with coins: the price is set aside ("totalCoinsToWaste", taken
 * from the balance when the content is consumed) and the link plays or downloads.
 */
public class CoinsLinkCallback extends ChoiceCallback {
    public final MovieLinksActivity activity;
    public final String action;
    public final DialogMessage config;
    public final MovieLink link;

    public CoinsLinkCallback(MovieLinksActivity activity, String action, DialogMessage config, MovieLink link) {
        this.activity = activity;
        this.action = action;
        this.config = config;
        this.link = link;
    }

    @Override
    public void onContinue() {
        // Any action other than "play" counts as a download: for example, "download" stores
        // coinsForDownload and then opens the link.
        if (action.equals("play")) {
            // The price is written before playback starts, so it is already in place when the
            // content is consumed; a second agreement overwrites the amount instead of adding to
            // it.
            ExpirablePreferences.write("totalCoinsToWaste", config.coinsForView);
            activity.playWithInterstitial(link);
        } else {
            ExpirablePreferences.write("totalCoinsToWaste", config.coinsForDownload);
            activity.openLink(link);
        }
    }
}
