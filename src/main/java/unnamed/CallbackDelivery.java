/*
 * Hands a finished call's result to its delegate, choosing between failure and response when it
 * runs rather than when it is built.
 */
package unnamed;

import java.io.IOException;

public class CallbackDelivery implements Runnable {
    public final CallbackWrapper call;
    public final fOb callback;

    public CallbackDelivery(CallbackWrapper call, fOb response) {
        this.call = call;
        this.callback = response;
    }

    @Override
    public void run() {
        // A cancel that happens after this task is queued still becomes an IOException("Canceled")
        // failure.
        if (this.call.callbackCall.call.isCanceled()) {
            this.call.delegate.onFailure(this.call.callbackCall, new IOException("Canceled"));
        } else {
            this.call.delegate.onResponse(this.call.callbackCall, this.callback);
        }
    }
}
