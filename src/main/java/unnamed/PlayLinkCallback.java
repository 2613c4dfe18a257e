/*
 * Answer to the dialog shown before a link plays. Continuing hands the link to the links screen's
 * play action, and the one choice handled, "settings", opens the settings screen.
 */
package unnamed;

import mx.obbevo.activities.MovieLinksActivity;

/**
 * Plays the link once the dialog before it lets it go on; "settings" opens the settings.
 */
public class PlayLinkCallback extends ChoiceCallback {
    public final MovieLinksActivity activity;
    public final MovieLink link;

    public PlayLinkCallback(MovieLinksActivity activity, MovieLink link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public void onContinue() {
        activity.handleLinkAction("play", link);
    }

    @Override
    public void onChoice(String choice) {
        // Any choice other than "settings" is ignored.
        if (choice.equals("settings")) {
            Router.INSTANCE.startSettingsActivity(activity);
        }
    }
}
