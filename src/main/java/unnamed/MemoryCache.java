/*
 * Contract for an in-memory cache of typed values looked up by int key, with trimming and
 * clearing.
 */
package unnamed;

public interface MemoryCache {

    /**
     * 1024 * 64 = 65536.
     */
    int MAX_SIZE = 1024 * 64;

    void trim(int maxSizeBytes);

    void clear();

    <T> void put(T value);

    <T> T peek(int key, Class<T> type);

    <T> T get(int key, Class<T> type);

    @Deprecated
    <T> void putAs(T item, Class<T> type);
}
