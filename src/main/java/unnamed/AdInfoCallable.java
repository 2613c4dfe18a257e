/*
 * When called, runs a chain of calls on the wrapped zzd, passing that object's zzrt field, and
 * returns the result.
 */
package unnamed;

import com.google.android.gms.ads.internal.zzd;

import java.util.concurrent.Callable;

public final class AdInfoCallable implements Callable {
    public final zzd service;

    public AdInfoCallable(zzd service) {
        this.service = service;
    }

    @Override
    public final Object call() throws Exception {
        return this.service.g.b.a().zza(this.service.g.zzrt);
    }
}
