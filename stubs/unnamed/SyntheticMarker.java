// Stand-in for the AdMob SDK (ad network, not rebuilt): the marker type of the SDK's synthetic constructors.
package unnamed;

public final class SyntheticMarker {
}
