/*
 * Store that keeps nothing: get and getAll return null, and every write, remove and clear is
 * ignored.
 */
package unnamed;

import java.util.Map;

public class NoOpConfigStore implements LogStore {
    @Override
    public String get(String str) {
        // Callers must handle null here and from getAll, even right after a put.
        return null;
    }

    @Override
    public Map<String, String> getAll() {
        return null;
    }

    @Override
    public void put(String str, String str2) {
    }

    @Override
    public void putAll(Map<String, String> map) {
    }

    @Override
    public void remove(String str) {
    }

    @Override
    public void clear() {
    }
}
