/*
 * Forwards each media status change to the proxy's registered StatusListener callbacks. The status
 * and its sequence number are wrapped in a StatusChangeTask and run through invokeCallbacks with
 * the proxy's client factory.
 */
package unnamed;

import android.util.Log;

public class ProxyStatusListener implements PlayerControl.StatusListener {

    public final ProxyPlayer proxy;

    public ProxyStatusListener(ProxyPlayer proxyPlayer) {
        proxy = proxyPlayer;
    }

    @Override
    public void onStatusChange(final MediaStatus mediaStatus, final long sequenceNumber) {
        Log.d("ProxyPlayerService", "status change - invoking callbacks");
        proxy.invokeCallbacks(PlayerControl.StatusListener.class, ProxyPlayer.getClientFactory(proxy),
                new StatusChangeTask(this, mediaStatus, sequenceNumber));
    }
}
