/*
 * Choice callback for the notice shown before a download. Continuing and cancelling both go on to
 * download the link, so the notice never stops the download; only an action turns to the navigator
 * instead.
 */
package unnamed;

import mx.obbevo.activities.MovieLinksActivity;

/**
 * Downloads the link once the message shown before it is gone; a message's action opens its URL
 * instead ("external": in another app).
 */
public class LinkDialogCallback extends ChoiceCallback {
    public final MovieLinksActivity activity;
    public final MovieLink link;

    public LinkDialogCallback(MovieLinksActivity activity, MovieLink link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public void onContinue() {
        activity.downloadLink(link);
    }

    @Override
    public void onCancel() {
        activity.downloadLink(link);
    }

    @Override
    public void onAction(String url, String browser) {
        // browser is compared from the constant's side, so a null browser passes false rather than
        // throwing.
        Router.INSTANCE.startNavigator(activity, url, "external".equals(browser));
    }
}
