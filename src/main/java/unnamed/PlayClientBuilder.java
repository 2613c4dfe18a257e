/*
 * Builds a PlayClient for the client API, casting the untyped options to OptionalApiOptions; a
 * non-null options object of another type throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class PlayClientBuilder extends ClientApi.AbstractClientBuilder {

    @Override
    public final ClientApi.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ApiClient.ConnectionCallbacks connectionCallbacks, ApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        return new PlayClient(context, looper, clientSettings, (OptionalApiOptions) options, connectionCallbacks, onConnectionFailedListener);
    }
}
