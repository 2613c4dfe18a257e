/*
 * Passes every received broadcast to its ScreenStateHandler as state 3, whatever the intent's
 * action or extras.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BroadcastForwarder extends BroadcastReceiver {

    public final ScreenStateHandler target;

    public BroadcastForwarder(ScreenStateHandler target) {
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        target.handleState(3);
    }
}
