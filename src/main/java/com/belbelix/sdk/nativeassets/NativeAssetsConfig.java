package com.belbelix.sdk.nativeassets;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoaderOptions;

/**
 * Immutable load settings: which resources to prefetch, plus optional mediation info. Equality
 * covers both parts, so configs built from the same values are equal.
 */
public class NativeAssetsConfig {

    /**
     * All prefetch flags are off. This matches a Builder with nothing set.
     */
    @NonNull
    public static final NativeAdResourceLoaderOptions defaultOptions = new NativeAdResourceLoaderOptions(false, false, false);

    /**
     * Declared after defaultOptions because static fields initialise in order. Swapping the two
     * declarations would pass null options here.
     */
    @NonNull
    public static final NativeAssetsConfig defaultConfig = new NativeAssetsConfig(defaultOptions, null);

    //region Members
    @NonNull
    public final NativeAdResourceLoaderOptions options;

    @Nullable
    public final MediationInfo mediationInfo;
    //endregion

    //region Constructor
    private NativeAssetsConfig(@NonNull NativeAdResourceLoaderOptions options, @Nullable MediationInfo mediationInfo) {
        this.options = options;
        this.mediationInfo = mediationInfo;
    }
    //endregion

    //region Getters
    public boolean prefetchIcon() {
        return options.prefetchIcon;
    }

    public boolean prefetchImage() {
        return options.prefetchImage;
    }

    public boolean prefetchAdChoiceIcon() {
        return options.prefetchAdChoiceIcon;
    }
    //endregion

    //region Object overrides
    @Override
    public int hashCode() {
        // options is never null here, since the constructor is private and both callers supply it.
        // hashCode and equals dereference it without a check.
        int result = options.hashCode();
        result = 31 * result + (mediationInfo != null ? mediationInfo.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NativeAssetsConfig that = (NativeAssetsConfig) o;

        // Configs are equal when their options are equal and their mediationInfo values are both
        // null or equal.
        return options.equals(that.options) && (mediationInfo != null ? mediationInfo.equals(that.mediationInfo) : that.mediationInfo == null);
    }
    //endregion

    /**
     * Builder class for {@link NativeAssetsConfig}
     */
    public static class Builder {

        //region Members
        @Nullable
        public Boolean iconPrefetch;

        @Nullable
        public Boolean imagePrefetch;

        @Nullable
        public Boolean adChoiceIconPrefetch;

        @Nullable
        public MediationInfo mediationInfo;
        //endregion

        /**
         * Optionally sets the icon prefetching behaviour.
         * <p>
         * Default value is false.
         *
         * @param iconPrefetch The icon prefetching behaviour.
         * @return the current {@link Builder} instance.
         */
        @NonNull
        public Builder prefetchIcon(boolean iconPrefetch) {
            this.iconPrefetch = iconPrefetch;
            return this;
        }

        /**
         * Optionally sets the image prefetching behaviour.
         * <p>
         * Default value is false.
         *
         * @param imagePrefetch The image prefetching behaviour.
         * @return the current {@link Builder} instance.
         */
        @NonNull
        public Builder prefetchImage(boolean imagePrefetch) {
            this.imagePrefetch = imagePrefetch;
            return this;
        }

        /**
         * Optionally sets the AdChoice image prefetching behaviour.
         * <p>
         * Default value is false
         *
         * @param adChoiceIconPrefetch The AdChoice image prefetching behaviour.
         * @return the current {@link Builder} instance.
         */
        @NonNull
        public Builder prefetchAdChoiceIcon(boolean adChoiceIconPrefetch) {
            this.adChoiceIconPrefetch = adChoiceIconPrefetch;
            return this;
        }

        /**
         * Optionally sets the {@link MediationInfo} object. Information about the mediating ad network can be stored in the {@link MediationInfo}. The {@code mediationInfo} param can be {@code null}.
         *
         * @param mediationInfo The {@link MediationInfo}.
         * @return the current {@link Builder} instance.
         */
        @NonNull
        public Builder setMediationInfo(@Nullable MediationInfo mediationInfo) {
            this.mediationInfo = mediationInfo;
            return this;
        }

        /**
         * Builds an instance of {@link NativeAssetsConfig}
         *
         * @return a {@link NativeAssetsConfig} instance
         */
        @NonNull
        public NativeAssetsConfig build() {
            // Boxed flags use null to mean "not set", and an unset flag becomes false, matching
            // defaultOptions. build writes these defaults back into the builder, so the fields are
            // no longer null afterwards.
            if (iconPrefetch == null) {
                iconPrefetch = false;
            }

            if (imagePrefetch == null) {
                imagePrefetch = false;
            }

            if (adChoiceIconPrefetch == null) {
                adChoiceIconPrefetch = false;
            }

            // mediationInfo is passed through as it is and may be null.
            return new NativeAssetsConfig(new NativeAdResourceLoaderOptions(iconPrefetch, imagePrefetch, adChoiceIconPrefetch), mediationInfo);
        }
    }
}
