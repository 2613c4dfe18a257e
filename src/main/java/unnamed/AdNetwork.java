/*
 * Enum of supported ad networks.
 */
package unnamed;

/**
 * The ad networks that the remote config names, under the names it uses.
 */
public enum AdNetwork {
    Admob, AdmobNativeAsBanner, AdmobBannerAsNative, AppBrain, StartApp, Mobfox, Leadbolt, Belbelix, PropellerAds,
    ToroAdVertising;

    /**
     * Returns the constant's exact spelling, for example "AdmobNativeAsBanner", which is matched
     * against the config's network names.
     */
    public String getName() {
        return name();
    }
}
