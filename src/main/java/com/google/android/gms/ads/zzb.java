/*
 * Static factory passing width, height and description to the AdSize constructor.
 */
package com.google.android.gms.ads;

import unnamed.CallerOverride;

@CallerOverride
public final class zzb {

    public static AdSize zza(int width, int height, String description) {
        return new AdSize(width, height, description);
    }


}
