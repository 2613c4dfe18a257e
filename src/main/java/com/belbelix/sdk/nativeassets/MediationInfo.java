package com.belbelix.sdk.nativeassets;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Immutable description of the mediation setup. Any of the three fields may be null. Instances are
 * created only through Builder.
 */
public class MediationInfo {

    //region Members
    @Nullable
    public final String platform;

    @Nullable
    public final String sdkVersion;

    @Nullable
    public final String adapterVersion;
    //endregion

    //region Constructor
    private MediationInfo(@Nullable String platform, @Nullable String sdkVersion, @Nullable String adapterVersion) {
        this.platform = platform;
        this.sdkVersion = sdkVersion;
        this.adapterVersion = adapterVersion;
    }
    //endregion

    //region Object overrides

    @Override
    public int hashCode() {
        // A null field hashes as 0. This must stay in step with equals, because NativeAssetsConfig
        // hashes and compares this object as part of its own value.
        int result = platform != null ? platform.hashCode() : 0;
        result = 31 * result + (sdkVersion != null ? sdkVersion.hashCode() : 0);
        result = 31 * result + (adapterVersion != null ? adapterVersion.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        // This uses getClass rather than instanceof, so an instance of a subclass never equals a
        // MediationInfo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MediationInfo that = (MediationInfo) o;

        // A field matches when both sides are null or both are equal. A null on only one side is a
        // mismatch.
        if (platform != null ? !platform.equals(that.platform) : that.platform != null) {
            return false;
        }
        if (sdkVersion != null ? !sdkVersion.equals(that.sdkVersion) : that.sdkVersion != null) {
            return false;
        }
        return adapterVersion != null ? adapterVersion.equals(that.adapterVersion) : that.adapterVersion == null;
    }

    //endregion

    /**
     * Builder class for {@link MediationInfo}
     */
    public static class Builder {

        //region Members
        @Nullable
        public String sdkVersion;

        @Nullable
        public String platform;

        @Nullable
        public String adapterVersion;
        //endregion

        /**
         * Optionally sets the version of the mediating ad SDK.
         *
         * @param sdkVersion The mediating network sdk version.
         * @return the current {@link MediationInfo.Builder} instance.
         */
        @NonNull
        public Builder setSdkVersion(@Nullable String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        /**
         * Optionally sets the platform.
         *
         * @param platform The platform.
         * @return the current {@link MediationInfo.Builder} instance.
         */
        @NonNull
        public Builder setPlatform(@Nullable String platform) {
            this.platform = platform;
            return this;
        }

        /**
         * Optionally sets the version of the adapter used.
         *
         * @param adapterVersion The mediating network adapter version.
         * @return the current {@link MediationInfo.Builder} instance.
         */
        @NonNull
        public Builder setAdapterVersion(@Nullable String adapterVersion) {
            this.adapterVersion = adapterVersion;
            return this;
        }

        /**
         * Builds an instance of {@link MediationInfo}
         *
         * @return a {@link MediationInfo} instance
         */
        @NonNull
        public MediationInfo build() {
            // Fields are read at build time, so later setter calls on the same builder do not
            // change instances already built.
            return new MediationInfo(platform, sdkVersion, adapterVersion);
        }
    }
}
