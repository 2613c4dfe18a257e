/*
 * List callback for the chooser of live event links. The picked row's position indexes the same
 * links array the chooser was built from, so that array must match the rows' order, and the chosen
 * link goes to the detail screen's link list.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import mx.obbevo.activities.MovieActivity;

/**
 * Opens the live event link picked in the chooser.
 */
public class LinkOptionCallback implements MaterialDialog.ListCallback {
    public final MovieActivity activity;
    public final String[] links;

    public LinkOptionCallback(MovieActivity activity, String[] links) {
        this.activity = activity;
        this.links = links;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        MovieActivity.showLinkList(activity, links[position]);
    }
}
