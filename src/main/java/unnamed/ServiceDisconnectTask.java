/*
 * Runnable that, when run, reports the disconnection of the given service component to the action
 * holder's owner through TrackSelector.
 */
package unnamed;

import android.content.ComponentName;

public final class ServiceDisconnectTask implements Runnable {
    public final ActionHolder holder;
    public final ComponentName componentName;

    public ServiceDisconnectTask(ActionHolder actionHolder, ComponentName componentName) {
        this.holder = actionHolder;
        this.componentName = componentName;
    }

    @Override
    public final void run() {
        TrackSelector.onServiceDisconnected(this.holder.owner, this.componentName);
    }
}
