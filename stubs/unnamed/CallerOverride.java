// Stand-in for Play services (not served): marks SDK classes that their callers may override.
package unnamed;

public @interface CallerOverride {
}
