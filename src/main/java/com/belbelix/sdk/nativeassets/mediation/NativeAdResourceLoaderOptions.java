/*
 * Immutable set of three flags that choose which of the icon, main image and ad-choice icon
 * NativeAdResourceLoader downloads; a disabled kind counts as already done.
 */
package com.belbelix.sdk.nativeassets.mediation;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

@Keep
public class NativeAdResourceLoaderOptions {

    /**
     * All three kinds enabled; the two-argument load() uses it.
     */
    @NonNull
    public static final NativeAdResourceLoaderOptions DEFAULT = new NativeAdResourceLoaderOptions(true, true, true);

    public final boolean prefetchIcon;
    public final boolean prefetchImage;
    public final boolean prefetchAdChoiceIcon;

    public NativeAdResourceLoaderOptions(boolean prefetchIcon,
                                         boolean prefetchImage,
                                         boolean prefetchAdChoiceIcon) {
        this.prefetchIcon = prefetchIcon;
        this.prefetchImage = prefetchImage;
        this.prefetchAdChoiceIcon = prefetchAdChoiceIcon;
    }

    /**
     * Each flag adds 1 or 0 in a base-31 fold; for example, (true, false, true) gives 1, then 31,
     * then 962.
     */
    @Override
    public int hashCode() {
        int result = prefetchIcon ? 1 : 0;
        result = 31 * result + (prefetchImage ? 1 : 0);
        result = 31 * result + (prefetchAdChoiceIcon ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so a subclass instance never equals a base instance.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        NativeAdResourceLoaderOptions that = (NativeAdResourceLoaderOptions) obj;

        if (prefetchIcon != that.prefetchIcon) {
            return false;
        }
        if (prefetchImage != that.prefetchImage) {
            return false;
        }
        return prefetchAdChoiceIcon == that.prefetchAdChoiceIcon;
    }
}
