/*
 * Binds SecureChromeClient's behaviour to one web player activity, which it holds in a final
 * field; the class overrides nothing itself.
 */
package unnamed;

import es.talleza.hardtrick.core.base.SecureChromeClient;
import es.talleza.player.VideoWebPlayerActivity;

/**
 * The web player's chrome client: the provider's page opens no windows, alerts or prompts over the video.
 */
public class PlayerChromeClient extends SecureChromeClient {
    public final VideoWebPlayerActivity activity;

    public PlayerChromeClient(VideoWebPlayerActivity activity) {
        this.activity = activity;
    }
}
