/*
 * Pair of longs, both -1 until set, exposed to SerializableMap as a map with keys 0 and 1.
 */
package unnamed;

import java.util.HashMap;

public final class RangeLongs extends SerializableMap<Integer, Long> {
    public long first;
    public long second;

    public RangeLongs() {
        this.first = -1;
        this.second = -1;
    }

    public RangeLongs(String encoded) {
        this.first = -1;
        this.second = -1;
        setEncoded(encoded);
    }

    @Override
    public HashMap<Integer, Long> getMap() {
        HashMap<Integer, Long> hashMap = new HashMap<>();
        hashMap.put(0, Long.valueOf(this.first));
        hashMap.put(1, Long.valueOf(this.second));
        return hashMap;
    }

    @Override
    public void setEncoded(String encoded) {
        HashMap map = SerializableMap.decode(encoded);
        // A null decode leaves both values unchanged; a decoded map missing key 0 or 1 makes
        // unboxing throw NullPointerException.
        if (map != null) {
            this.first = ((Long) map.get(Integer.valueOf(0))).longValue();
            this.second = ((Long) map.get(Integer.valueOf(1))).longValue();
        }
    }
}
