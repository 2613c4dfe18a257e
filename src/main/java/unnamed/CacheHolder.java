/*
 * Keeps one replaceable process-wide holder that lazily builds a single ContextCache. getCache
 * always goes through the current holder, so reset or setInstance makes the next call build or use
 * a different cache.
 */
package unnamed;

import android.content.Context;

public class CacheHolder {
    public static CacheHolder instance = new CacheHolder();
    public ContextCache cache = null;

    public static ContextCache getCache(Context paramContext) {
        return instance.getOrCreate(paramContext);
    }

    @CallerOverride
    public static void reset() {
        instance = new CacheHolder();
    }

    public static void setInstance(CacheHolder holder) {
        instance = holder;
    }

    // Created lazily, preferring the application context
    @CallerOverride
    public synchronized ContextCache getOrCreate(Context paramContext) {
        // Because the method is synchronized, concurrent first calls create only one cache per
        // holder. Once the cache exists, the Context passed in later calls is ignored.
        if (this.cache == null)
            this.cache = new ContextCache(paramContext.getApplicationContext() != null ? paramContext.getApplicationContext() : paramContext);
        return this.cache;
    }
}
