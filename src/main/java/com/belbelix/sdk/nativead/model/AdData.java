package com.belbelix.sdk.nativead.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.nativeassets.model.VastTag;
import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.domain.VastModel;

/**
 * Native ad's data and corresponding methods
 */
public class AdData {

    @NonNull
    public final NativeAdData.AdData coreAdData;
    @Nullable
    public final AdVastTag vastTag;

    /**
     * vastTag may be null; getMediaModel and getVastModel handle that case.
     */
    private AdData(@NonNull NativeAdData.AdData coreAdData, @Nullable AdVastTag vastTag) {
        this.coreAdData = coreAdData;
        this.vastTag = vastTag;
    }

    /**
     * Checks and returns the media model
     *
     * @return the media model iff exists, else null
     */
    @Nullable
    public VastMediaModel getMediaModel() {
        final VastModel vastModel = getVastModel();
        // Null both when there is no tag and when the tag carries no parsed model.
        return vastModel != null ? vastModel.mediaModel : null;
    }

    /**
     * @return the vast model iff exists, else null
     */
    @Deprecated
    @Nullable
    public VastModel getVastModel() {
        final AdVastTag vastTag = this.vastTag;
        return vastTag != null ? vastTag.vastModel : null;
    }

    /**
     * Creates a {@link com.belbelix.sdk.nativead.model.AdData.AdDataBuilder}
     *
     * @return new AdDataBuilder
     */
    @NonNull
    public AdDataBuilder newBuilder() {
        return new AdDataBuilder(this);
    }

    /**
     * holds the information that is returned from parsing the ad's {@code vast xml}
     *
     * @see AdData#getVastModel()
     */
    public static class AdVastTag implements VastTag {

        @Nullable
        public final String xml;
        @Nullable
        public final VastModel vastModel;

        /**
         * creates a {@link com.belbelix.sdk.nativead.model.AdData.AdVastTag}
         */
        private AdVastTag(@Nullable String xml, @Nullable VastModel vastModel) {
            this.xml = xml;
            this.vastModel = vastModel;
        }

        /**
         * Creates a {@link com.belbelix.sdk.nativead.model.AdData.AdVastTag.AdVastTagBuilder}
         *
         * @return new AdVastTagBuilder
         */
        @NonNull
        public AdVastTagBuilder newBuilder() {
            return new AdVastTagBuilder(this);
        }

        /**
         * @return the xml iff exists, else null
         */
        @Nullable
        @Override
        public String getXml() {
            return xml;
        }

        @SuppressWarnings({"unused", "WeakerAccess"})
        public static class AdVastTagBuilder {
            @Nullable
            public String xml;
            @Nullable
            public VastModel.Builder vastModelBuilder;

            /**
             * Default constructor
             */
            public AdVastTagBuilder() {

            }

            /**
             * Constructor that initializes a {@link com.belbelix.sdk.nativead.model.AdData.AdVastTag.AdVastTagBuilder} with field
             * values from another {@link com.belbelix.sdk.nativead.model.AdData.AdVastTag}
             *
             * @param tag to obtain values from
             */
            public AdVastTagBuilder(@NonNull AdVastTag tag) {
                this.xml = tag.xml;
                // A null model stays null here, so the rebuilt tag keeps no model unless one is
                // set or updated.
                this.vastModelBuilder = tag.vastModel == null ? null : tag.vastModel.newBuilder();
            }

            /**
             * Set the {@code xml} for the AdVastTag
             *
             * @param xml the raw vast (Optional)
             * @return this builder object
             */
            @NonNull
            public AdVastTagBuilder setXml(@Nullable String xml) {
                this.xml = xml;
                return this;
            }

            /**
             * Set the {@link VastModel} of the AdVastTag.
             *
             * @param vastModel the parsed Vast Model of the vast xml (Optional)
             * @return this builder object
             */
            @NonNull
            public AdVastTagBuilder setVastModel(@Nullable VastModel vastModel) {
                // Passing null clears the model. build then drops the whole tag if the xml is
                // empty too.
                this.vastModelBuilder = vastModel == null ? null : vastModel.newBuilder();
                return this;
            }

            /**
             * Modify the {@link VastModel} of the AdVastTag
             *
             * @param updater for the {@link VastModel.Builder}
             * @return this builder object
             * @see #setVastModel(VastModel)
             */
            @NonNull
            public AdVastTagBuilder updateVastModel(@NonNull VastModel.Setter<VastModel.Builder> updater) {
                // A missing model builder is replaced by an empty one before the updater runs. Any
                // update therefore gives the built tag a model, even if the tag had none before.
                if (vastModelBuilder == null) {
                    vastModelBuilder = new VastModel.Builder();
                }
                vastModelBuilder = updater.set(vastModelBuilder);
                return this;
            }

            /**
             * Builds and returns the {@link AdVastTag} object of this builder.
             *
             * @return AdVastTag object
             */
            @Nullable
            public AdVastTag build() {
                // The tag is null when it has no model builder and the xml is null or empty.
                // AdData.vastTag is then null and getVastModel returns null.
                if(vastModelBuilder == null && TextUtils.isEmpty(xml)) return null; //should nullify the tag if there is no content 
                return new AdVastTag(xml, vastModelBuilder == null ? null : vastModelBuilder.build());
            }
        }
    }

    @SuppressWarnings("unused")
    public static class AdDataBuilder {

        @NonNull
        public final NativeAdData.AdData.Builder coreAdDataBuilder;
        @NonNull
        public AdVastTag.AdVastTagBuilder vastTagBuilder;

        /**
         * Default constructor
         */
        public AdDataBuilder() {
            coreAdDataBuilder = new NativeAdData.AdData.Builder();
            vastTagBuilder = new AdVastTag.AdVastTagBuilder();
        }

        /**
         * Constructor that initializes a {@link com.belbelix.sdk.nativead.model.AdData.AdDataBuilder} with field
         * values from another {@link com.belbelix.sdk.nativead.model.AdData}
         *
         * @param data to obtain values from
         */
        public AdDataBuilder(@NonNull AdData data) {
            coreAdDataBuilder = data.coreAdData.newBuilder();
            // Without an existing tag the builder starts empty. build then yields a null vastTag
            // unless xml or a model gets set.
            vastTagBuilder = data.vastTag == null ? new AdVastTag.AdVastTagBuilder() : data.vastTag.newBuilder();
        }

        public AdDataBuilder(@NonNull NativeAdData.AdData data) {
            coreAdDataBuilder = data.newBuilder();
            // Only the core data is taken over here. The VAST xml reaches the tag later, from the
            // core vast tag, in build.
            vastTagBuilder = new AdVastTag.AdVastTagBuilder();

        }

        /**
         * Modify the {@link AdVastTag} model of the AdData
         *
         * @param updater for the {@link AdVastTag.AdVastTagBuilder}
         * @return this builder object
         */
        @NonNull
        public AdDataBuilder updateVastTag(@NonNull NativeAdData.Setter<AdVastTag.AdVastTagBuilder> updater) {
            // The updater's return value replaces the builder. It must not be null, since the
            // field is non-null and build calls methods on it.
            vastTagBuilder = updater.set(vastTagBuilder);
            return this;
        }

        /**
         * Builds and returns the {@link AdData} object of this builder.
         *
         * @return AdData object
         */
        @NonNull
        public AdData build() {
            // The core data is built first so that its VAST xml, when present, overwrites whatever
            // xml was set through updateVastTag. This also mutates vastTagBuilder, so the xml
            // stays set on later builds of the same builder.
            final NativeAdData.AdData coreData = coreAdDataBuilder.build();
            final NativeAdData.AdData.VastTag coreVastTag = coreData.vastTag;
            if (coreVastTag != null) {
                vastTagBuilder.setXml(coreVastTag.xml);
            }
            return new AdData(coreData, vastTagBuilder.build());
        }
    }
}
