/*
 * Handler on the given looper that sends messages whose what is 1 to the listener, with the owner
 * and the message's string payload; any other message is only logged.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class ContainerAvailableHandler extends Handler {

    public final hQa.ContainerAvailableListener listener;

    public final tTa owner;

    public ContainerAvailableHandler(tTa owner, hQa.ContainerAvailableListener listener, Looper looper) {
        super(looper);
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what != 1) {
            Logger4.logVerbose("Don\'t know how to handle this message.");
        } else {
            // For what 1, message.obj must be a String, or this cast throws ClassCastException.
            String value = (String) message.obj;
            this.listener.a(this.owner, value);
        }
    }
}
