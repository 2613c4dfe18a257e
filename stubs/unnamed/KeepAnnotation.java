// Stand-in for Play services (not served): marks SDK classes and members that shrinkers must keep.
package unnamed;

public @interface KeepAnnotation {
}
