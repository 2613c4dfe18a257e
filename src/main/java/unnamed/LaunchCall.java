/*
 * Asks a cast channel to launch the application with the stored id and options, and passes itself
 * as the result callback. If the channel throws IllegalStateException, the call is marked failed
 * with status code 2001 instead of letting the exception propagate.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.cast.LaunchOptions;

/**
 * Cast launch call for the given application id and launch options.
 */
public final class LaunchCall extends CastCalls.ResultCallbackBase{
    public final String appId;
    public final LaunchOptions launchOptions;

    public  LaunchCall(CastCalls.CastApi.LaunchApi launchApi, ApiClient apiClient, String appId, LaunchOptions launchOptions) {
        super(apiClient);
        this.appId = appId;
        this.launchOptions = launchOptions;
    }
    @Override
    public final void execute(CastChannel channel) throws RemoteException {
        try {
            channel.launch(this.appId, this.launchOptions, this);
        } catch (IllegalStateException e) {
            // the channel rejected the launch
            this.setFailure(2001);
        }
    }
    @Override
    public final void execute(ClientApi.AnyClient anyClient) throws RemoteException {
        // The generic client is cast to CastChannel, so any other client type throws
        // ClassCastException here.
        execute((CastChannel) anyClient);
    }
}
