/*
 * A CacheStore that returns AppLoggers.DEFAULT for every name passed in.
 */
package unnamed;

public class DefaultNameResolver implements CacheStore {
    @Override // unnamed.CacheStore
    public AppLogger getLogger(String str) {
        return AppLoggers.DEFAULT;
    }
}
