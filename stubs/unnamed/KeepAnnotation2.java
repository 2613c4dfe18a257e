// Stand-in for the AdMob SDK (ad network, not rebuilt): marks SDK classes that shrinkers must keep.
package unnamed;

public @interface KeepAnnotation2 {
}
