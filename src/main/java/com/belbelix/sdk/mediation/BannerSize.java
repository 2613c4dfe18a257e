package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;

public enum BannerSize {
	/**
	 * 320x50 banner size
	 */
    BANNER_SIZE_320x50(320, 50),
	/**
	 * 728x90 banner size
	 */
    BANNER_SIZE_728x90(728, 90),
	/**
	 * 300x250 banner size
	 */
    BANNER_SIZE_300x250(300, 250),
	/**
	 * expanded banner size - used for interstitial, video and native ads
	 */
    BANNER_SIZE_INTERSTITIAL(-1, -1);

    /**
     * BANNER_SIZE_INTERSTITIAL carries -1 for both values, so check for it before treating these
     * values as dimensions.
     */
    public final int width;
    public final int height;

    BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Used for creating a default {@link BannerSize} from the given {@link AdType}. Returns null if the
     * given ad-type doesn't correspond to any {@link BannerSize}.
     *
     * @param type {@link AdType} ad type
     * @return default {@link BannerSize}
     */
    public static @Nullable BannerSize from(@NonNull AdType type) {
        // Only interstitial, video and native types get a default. Any other type returns null,
        // and AdRequestData.Builder then refuses to build without an explicit size.
        if (type != AdType.INTERSTITIAL && type != AdType.VIDEO && type != AdType.NATIVE) {
            Logger.debug("Empty banner size");
            return null;
        }
        return BANNER_SIZE_INTERSTITIAL;
    }
}
