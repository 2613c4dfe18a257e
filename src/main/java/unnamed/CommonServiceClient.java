/*
 * Builds on the IR base client, passing it service id 39 with the settings and callbacks, wraps
 * the returned binder as an xS stub, and supplies the start action and interface descriptor
 * strings through l and o.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.Looper;

/**
 * Client that binds to the common service through its START action and its
 * ICommonService descriptor.
 */
public class CommonServiceClient extends IR<xS> {

    public static final String START_ACTION = "com.google.android.gms.common.service.START";

	public CommonServiceClient(Context context, Looper looper, AR clientSettings, ApiClient.ConnectionCallbacks connectionCallbacks, ApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        super(context, looper, 39, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }

    
    @Override
    public int f() {
        // Adds nothing to the base value; it only re-declares f.
        return super.f();
    }

    
    @Override
    public xS a(IBinder iBinder) {
        return xS.Stub.a(iBinder);
    }

    
    @Override
    public String l() {
        // Returns the same text as START_ACTION, written out again instead of referencing the
        // constant.
        return "com.google.android.gms.common.service.START";
    }

    
    @Override
    public String o() {
        return "com.google.android.gms.common.internal.service.ICommonService";
    }
}
