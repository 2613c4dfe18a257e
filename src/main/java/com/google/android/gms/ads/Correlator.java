/*
 * Holds one NonceGenerator created on construction; zzaz hands it out and reset asks it to
 * regenerate.
 */
package com.google.android.gms.ads;

import unnamed.CallerOverride;
import unnamed.KeepAnnotation2;
import unnamed.NonceGenerator;

@KeepAnnotation2
public final class Correlator {
    @CallerOverride
    public NonceGenerator a;

    public final NonceGenerator zzaz() {
        return this.a;
    }

    public final void reset() {
        this.a.regenerate();
    }

    public Correlator() {
        this
            .a=new NonceGenerator();
    }


}
