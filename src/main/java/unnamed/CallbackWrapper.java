/*
 * Callback that handles nothing on the calling thread: onResponse and onFailure each wrap this
 * wrapper plus the response or throwable in a runnable and hand it to callbackCall's executor.
 */
package unnamed;

public class CallbackWrapper implements Callback3 {

    public final CallAdapter2.ExecutorCallbackCall callbackCall;
    public final Callback3 delegate;

    public CallbackWrapper(CallAdapter2.ExecutorCallbackCall callbackCall, final Callback3 delegate){
        this.callbackCall = callbackCall;
        this.delegate = delegate;
    }
    
    @Override
    public void onResponse(Call call, final Response response){
        callbackCall.callbackExecutor.execute(new CallbackDelivery(this, response));
    }

    @Override
    public void onFailure(Call call, final Throwable thr){
        callbackCall.callbackExecutor.execute(new FailureRunnable(this, thr));
    }
}
