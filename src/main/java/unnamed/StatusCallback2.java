/*
 * Binder stub that receives a Status from the remote side and passes it straight to the
 * ResultHolder given at construction; the keep annotations mark the class and its members.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

@KeepAnnotation
public class StatusCallback2 extends StatusCallbackBinder.Stub {
    @KeepAnnotation
    public final ResultApi.ResultHolder<Status> resultHolder;

    @KeepAnnotation
    public StatusCallback2(ResultApi.ResultHolder<Status> resultHolder2) {
        this.resultHolder = resultHolder2;
    }

    @Override
    @KeepAnnotation
    public void onResult(Status status) {
        this.resultHolder.setResult(status);
    }
}
