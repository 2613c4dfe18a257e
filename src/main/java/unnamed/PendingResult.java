/*
 * Abstract handle to a result that arrives later. Callers can block with await, optionally with a
 * timeout, or register a callback, and can cancel the request. then, setStatusListener and
 * getSessionId throw UnsupportedOperationException unless a subclass overrides them.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

@KeepAnnotation
public abstract class PendingResult<R extends Result> {
    public PendingResult() {
    }

    public abstract void cancel();

    public abstract boolean isCanceled();

    public abstract void setResultCallback(@NonNull ResultCallback4<? super R> callback);

    public abstract void setResultCallback(@NonNull ResultCallback4<? super R> callback, long time, @NonNull TimeUnit unit);

    @NonNull
    public abstract R await();

    @NonNull
    public abstract R await(long time, @NonNull TimeUnit unit);

    @NonNull
    public <S extends Result> TransformedPendingResult<S> then(@NonNull ResultTransform<? super R, ? extends S> transform) {
        throw new UnsupportedOperationException();
    }

    @KeepAnnotation
    public void setStatusListener(@NonNull StatusListener listener) {
        throw new UnsupportedOperationException();
    }

    @Nullable
    public Integer getSessionId() {
        throw new UnsupportedOperationException();
    }

    @KeepAnnotation
    public interface StatusListener {
        @KeepAnnotation
        void onStatusChanged(Status status);
    }
}
