/*
 * Wraps a pending result and forwards every call to it unchanged, except f, which first requires e
 * to be true and then fetches the result with a zero-millisecond wait.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.concurrent.TimeUnit;

@KeepAnnotation
public final class PendingResultWrapper<R extends dO> extends YN<R> {
	
	public final BasePendingResult<R> pendingResult;


	public PendingResultWrapper(ZN<R> pendingResult) {
        // The cast requires the argument to be a BasePendingResult at runtime; any other ZN
        // implementation throws ClassCastException here.
        this.pendingResult = (BasePendingResult) pendingResult;
	}

    @Override
    public final R a() {
        return this.pendingResult.a();
    }

    @Override
    public final R a(long timeout, TimeUnit timeUnit) {
        return this.pendingResult.a(timeout, timeUnit);
    }

    @NonNull
    @Override
    public final <S extends dO> hO<S> a(@NonNull gO<? super R, ? extends S> function) {
        return pendingResult.a(function);
    }

	@Override
	public final void a(final ZN.StatusListener statusListener) {
        this.pendingResult.a(statusListener);
	}

	@Override
	public final void a(final ResultCallback4<? super R> cb) {
        this.pendingResult.a(cb);
	}

	@Override
	public final void a(final ResultCallback4<? super R> cb, final long timeout, final TimeUnit units) {
        this.pendingResult.a(cb, timeout, units);
	}

	@Override
	public final void b() {
        this.pendingResult.b();
	}

	@Override
	public final boolean c() {
        return this.pendingResult.c();
	}

	@Override
	public final Integer d() {
        return this.pendingResult.d();
	}

	@Override
    public final boolean e() {
        return this.pendingResult.e();
    }

    @Override
    public final R f() {
        // This check makes f fail fast with an IllegalStateException instead of waiting when the
        // result is not ready.
        if (!e()) {
            throw new IllegalStateException("Result is not available. Check that isDone() returns true before calling get().");
        }
        // Once e has returned true, this zero timeout asks for the result without waiting for it.
        return a(0, TimeUnit.MILLISECONDS);
    }
}
