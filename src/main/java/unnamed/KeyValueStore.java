/*
 * Contract for a typed store read by int key, with put, get, peek, remove and clear.
 */
package unnamed;

public interface KeyValueStore {
    int CAPACITY = 64 * 1024;

    <T> void put(T value);

    <T> T get(int key, Class<T> value);

    <T> T peek(int key, Class<T> value);

    @Deprecated
    <T> void putTyped(T value, Class<T> key);

    void remove(int key);

    void clear();
}
