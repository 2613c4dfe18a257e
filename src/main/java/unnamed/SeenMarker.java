/*
 * Any message posted here, whatever its what or obj, makes the links screen rebuild its options
 * menu through invalidateOptionsMenu, so the menu is drawn again with the current seen state.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import mx.obbevo.activities.MovieLinksActivity;

/**
 * Redraws the links screen's menu once an episode is marked as seen or not seen, so the eye shows
 * the new state.
 */
public class SeenMarker extends Handler {
    public final MovieLinksActivity activity;

    public SeenMarker(MovieLinksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.invalidateOptionsMenu();
    }
}
