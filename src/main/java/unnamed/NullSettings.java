/*
 * A KeyValueStore that keeps nothing: writes, removals, clear and flush have no effect, and get
 * returns null for every key.
 */
package unnamed;

public class NullSettings implements KeyValueStore {

	@Override
	public void flush() {
	}

	@Override
	public void put(String key, KeyValueStore.Value value) {
	}

	@Override
	public void putFlag(String key, boolean value) {
	}

	@Override
	public void clear() {
	}

	@Override
	public KeyValueStore.Value get(String key) {
		return null;
	}

	@Override
	public void remove(String key) {
	}
}
