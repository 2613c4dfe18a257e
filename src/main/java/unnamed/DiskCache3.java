package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;

/**
 * getFile may return null for a miss. A Writer returning false keeps the entry out of the cache.
 * Factory.create may return null.
 */
public interface DiskCache3 {
    /**
     * A factory interface for creating {@link DiskCache3} implementations.
     */
    interface Factory {
        /**
         * 250MB of cache.
         */
        int DEFAULT_MAX_SIZE = 250 * 1024 * 1024;
        /**
         * This is a directory name, not a path. The size above is 250 × 1024 × 1024 = 262,144,000
         * bytes, which fits in an int.
         */
        String DEFAULT_DIRECTORY = "image_manager_disk_cache";

        /**
         * Returns a new disk cache, or {@code null}.
         */
        @Nullable
        DiskCache3 create();
    }

    /**
     * An interface for writing data to an entry in the cache.
     */
    interface Writer {
        /**
         * Writes data to the given file.
         *
         * @param file The File containing the cache entry.
         * @return True if this entry should be written to the cache.
         */
        boolean write(@NonNull File file);
    }

    /**
     * Returns a File with the cached data for the given key, or null.
     *
     * @param key The key for the data.
     */
    @Nullable
    File getFile(CacheKey key);

    /**
     * Writes to the cache under the given key using the given {@link Writer}.
     *
     * @param key         The key to write under.
     * @param writeAction An interface used to perform the writes.
     */
    void writeFile(CacheKey key, Writer writeAction);

    /**
     * Removes an item from cache.
     *
     * @param key The key whose data should be removed.
     */
    void removeFile(CacheKey key);

    /**
     * Removes all of the cached data.
     */
    void clear();
}
