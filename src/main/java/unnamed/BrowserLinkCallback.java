/*
 * Answers the dialog shown before a link goes to the browser. Continuing opens the formatted link
 * URL through Router's navigator, the choice "settings" opens the settings screen, and any other
 * answer does nothing.
 */
package unnamed;

import mx.obbevo.activities.MovieLinksActivity;

/**
 * Opens an Openload link in the browser, as the settings ask, to download it there; "settings"
 * opens the settings.
 */
public class BrowserLinkCallback extends ChoiceCallback {
    public final MovieLinksActivity activity;
    public final MovieLink link;

    public BrowserLinkCallback(MovieLinksActivity activity, MovieLink link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public void onContinue() {
        // LinkFormatter.format rewrites the link's URL before the navigator gets it.
        Router.INSTANCE.startNavigator(activity, LinkFormatter.format(link.url), true);
    }

    @Override
    public void onChoice(String choice) {
        // Any other choice, "cancel" included, falls through with no effect.
        if (choice.equals("settings")) {
            Router.INSTANCE.startSettingsActivity(activity);
        }
    }
}
