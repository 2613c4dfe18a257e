/*
 * Represents a VAST Wrapper ad: the shared ad fields plus the URI of the next VAST document and
 * the wrapper's own creatives. Parsing offers each child to BaseAdBuilder.parseElement first, then
 * looks for VASTAdTagURI and Creatives and skips everything else. getChildAds follows the URI by
 * loading that document through Vast.load and fires error codes when this fails. It wraps each
 * loaded ad in a holder with this wrapper attached. No wrapper is built without an ad tag URI.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.domain.CreativeList.CreativeListBuilder;
import com.belbelix.sdk.vast.util.VASTLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Document class 'Ad (Wrapper)'. XML:
 * <pre>{@code
 * <Wrapper>
 *     <AdSystem>...</AdSystem>
 *     <VASTAdTagURI>...</VASTAdTagURI>
 *     <Impression>...</Impression>
 *     <Creatives>
 *         <Creative>
 *             <Linear> ... </Linear>
 *         </Creative>
 *     </Creatives>
 * </Wrapper>
 * }</pre>
 */
public class WrapperAd extends BaseAd {

    /**
     * VASTAdTagURI
     */
    @NonNull
    public final String adTagUri;

    /**
     * Creatives
     */
    @NonNull
    public final List<Creative> creatives;

    private WrapperAd(
            @Nullable String id,
            @Nullable Integer version,
            @NonNull AdSystem adSystem,
            @Nullable ErrorTracker error,
            @NonNull List<Impression> impressions,
            @NonNull String adTagUri,
            @NonNull List<Creative> creatives) {
        super(id, version, adSystem, error, impressions);
        this.adTagUri = adTagUri;
        this.creatives = Collections.unmodifiableList(creatives);
    }

    @Override
    public boolean isInLine() {
        return true;
    }

    @NonNull
    @Override
    public List<Ad> getChildAds()
    {
        // Stays null when loading throws, which leads to the empty list below.
        Vast vast = null;
        try
        {
            vast = Vast.load(adTagUri);
        } catch (VastCauseException e)
        {
            VASTLog.e("Failed to parse VAST XML", e);
            if (error != null)
            {
                // VAST error code for an XML parsing error
                error.fire(100);
            }

        } catch (IOException e)
        {
            // The URI goes into the log to show which redirect failed.
            VASTLog.e("Failed to follow VAST redirect <" + adTagUri + ">", e);
            if (error != null)
            {
                // VAST error code for a failed wrapper redirect
                error.fire(301);
            }

        }
        if (vast == null)
        {
            return Collections.emptyList();
        }

        // A code is fired only when the loaded document has no ads and has its own error tracker.
        // With no ads and no tracker, the loop below returns an empty list anyway.
        if (vast.ads.isEmpty() && vast.error != null)
        {
            // VAST error code for no ads behind a wrapper
            vast.error.fire(303);

            return Collections.emptyList();
        }

        List<Ad> childAds = new ArrayList<Ad>(vast.ads.size());
        for (Ad ad : vast.ads)
        {
            // Each loaded ad goes through an AdHolder with this wrapper attached before it is
            // built.
            childAds.add(new Ad.AdHolder(ad).attachWrapper(this).build());
        }
        return childAds;
    }

    @NonNull
    @Override
    public Collection<MediaFile> getMediaFiles() {
        throw new UnsupportedOperationException();
    }

    @NonNull
    @Override
    public List<Companion> getCompanions() {
        throw new UnsupportedOperationException();
    }

    @NonNull
    public WrapperAdBuilder toBuilder() {
        return new WrapperAdBuilder(this);
    }

    static class WrapperAdBuilder extends BaseAdBuilder {

        @Nullable
        public String adTagUri;
        @Nullable
        public CreativeListBuilder creatives;

        public WrapperAdBuilder(@NonNull WrapperAd ad) {
            super(ad);
            creatives = new CreativeListBuilder(ad.creatives);
            adTagUri = ad.adTagUri;
        }

        public WrapperAdBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Wrapper");

            // Reads direct children until the Wrapper end tag.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                // Shared elements such as AdSystem, Error and Impression are consumed by the base
                // builder first.
                if (parseElement(parser)) {
                    continue;
                }
                String name = parser.getName();

                if ("VASTAdTagURI".equalsIgnoreCase(name)) {
                    // An element without text leaves the URI null, which later stops the build.
                    adTagUri = XmlUtils.readTextElement(parser, name);
                    if (adTagUri != null) {
                        adTagUri = adTagUri.trim();
                    }
                } else if ("Creatives".equalsIgnoreCase(name)) {
                    creatives = new CreativeListBuilder(parser);
                } else {
                    XmlUtils.skip(parser);
                }
            }
        }

        @NonNull
        @Override
        public WrapperAdBuilder getSelf() {
            return this;
        }

        @Nullable
        @Override
        public BaseAd create(@Nullable String id, @Nullable Integer version,
                             @NonNull AdSystem adSystem, @Nullable ErrorTracker error,
                             @NonNull List impressions)
        {
            // The raw parameter types come from extending the raw base builder; the call hands
            // over to buildWrapper.
            return buildWrapper(id, version, adSystem, error, impressions);
        }

        @Nullable
        public WrapperAd buildWrapper(
                @Nullable String id, @Nullable Integer version, @NonNull AdSystem adSystem,
                @Nullable ErrorTracker error, @NonNull List<Impression> impressions) {
            // A wrapper with no URI to follow yields no ad.
            if (adTagUri == null) {
                return null;
            }
            if (creatives == null) {
                // A wrapper without a Creatives element builds with an empty creative list.
                creatives = new CreativeListBuilder();
            }
            return new WrapperAd(id, version, adSystem, error, impressions, adTagUri,
                    this.creatives.build());
        }

    }

}
