/*
 * Receives an untyped result, casts it to ResponseModels.Result and hands it, with the stored
 * handler and the action's value, to ActivityHost.handleResult.
 */
package unnamed;

/**
 * Callback that forwards a received result to its {@link ActivityHost}.
 */
public final class ResultCallback implements ResultListener {

    public final ActivityHost host;

    public final ActivityHost.ResultHandler resultHandler;

    public final ActivityHost.Action action;


    public ResultCallback(final ActivityHost activityHost, final ActivityHost.ResultHandler loginResultHandler, final ActivityHost.Action action) {
        super();
        this.host = activityHost;
        this.resultHandler = loginResultHandler;
        this.action = action;
    }

    @Override
    public final void onResult(final Object value) {
        // A value of another type throws ClassCastException here; null passes the cast.
        final ResponseModels.Result result = (ResponseModels.Result) value;
        ActivityHost.handleResult(this.host, result, this.resultHandler, this.action.getValue());
    }

}
