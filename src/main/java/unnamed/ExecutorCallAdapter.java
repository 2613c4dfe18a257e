/*
 * Call adapter that keeps the declared response type and wraps each call so that its callbacks run
 * on the platform's callback executor.
 */
package unnamed;

import java.lang.reflect.Type;

public class ExecutorCallAdapter implements CallAdapter<Call<?>> {
    public final CallAdapter2 platform;
    public final Type responseType;

    public ExecutorCallAdapter(CallAdapter2 platform, Type type) {
        this.platform = platform;
        this.responseType = type;
    }


    @Override
    public Type getResponseType() {
        return responseType;
    }

    @Override
    public <R> Call<R> adapt(Call<R> call) {
        // The executor is read from the platform each time adapt runs, not captured when the
        // adapter is constructed.
        return new CallAdapter2.ExecutorCallbackCall<R>(platform.callbackExecutor, call);
    }
}
