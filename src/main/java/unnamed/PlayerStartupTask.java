/*
 * Runnable that reveals the player activity's web view with Views.appear, hides the loading
 * indicator, and keeps the screen on, both through the activity helper and directly on the root
 * view.
 */
package unnamed;

import com.talleza.utilities.Views;

import es.talleza.player.VideoWebPlayerActivity;

public class PlayerStartupTask implements Runnable {

    public final PlayerWebViewClient host;

    public PlayerStartupTask(PlayerWebViewClient host) {
        this.host = host;
    }

    @Override
    public void run() {
        Views.appear(this.host.activity.webView, 300);
        VideoWebPlayerActivity.hideLoadingOf(this.host.activity);
        VideoWebPlayerActivity.keepScreenOnOf(this.host.activity);
        VideoWebPlayerActivity.getRootView(this.host.activity).setKeepScreenOn(true);
    }
}
