/*
 * Holds one cached key/value pair with a fixed expiry time and a dirty flag that starts false.
 */
package unnamed;

public final class CacheEntry {
    public final String key;
    public final String value;
    public boolean dirty;
    public final long expiresAt;

    public CacheEntry(String key, String value, long expiresAt) {
        this.key = key;
        this.value = value;
        this.expiresAt = expiresAt;
        this.dirty = false;
    }
}
