/*
 * Handler callback for the web player's handler that consumes no messages. Returning false lets
 * Handler fall through to its own handleMessage, while posted runnables run without reaching this
 * method.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import es.talleza.player.VideoWebPlayerActivity;

/**
 * The web player's handler runs the tasks posted to it (hiding the action bar, showing the page); it has no message
 * of its own.
 */
public class PlayerHandlerCallback implements Handler.Callback {
    public final VideoWebPlayerActivity activity;

    public PlayerHandlerCallback(VideoWebPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
