/*
 * Holds a nullable long and two nullable flags that round-trip through SerializableMap under keys
 * 0, 1 and 2. getMap supplies the map to encode, and setEncoded fills the fields from a decoded
 * one.
 */
package unnamed;

import java.util.HashMap;

public final class FlagsBundle extends SerializableMap<Integer, Object> {
    public Long longValue = null;
    public Boolean firstFlag = null;
    public Boolean secondFlag = null;

    public FlagsBundle() {
    }

    public FlagsBundle(String base64bundle) {
        this.setEncoded(base64bundle);
    }

    @Override
    public final HashMap<Integer, Object> getMap() {
        HashMap<Integer, Object> map = new HashMap();
        map.put(0, this.longValue);
        map.put(1, this.firstFlag);
        map.put(2, this.secondFlag);
        return map;
    }

    @Override
    public final void setEncoded(String base64bundle) {
        HashMap map = SerializableMap.decode(base64bundle);
        // If decoding yields null, the fields keep their current values; a key missing from the
        // map sets its field to null.
        if (map != null) {
            this.longValue = (Long)map.get(0);
            this.firstFlag = (Boolean)map.get(1);
            this.secondFlag = (Boolean)map.get(2);
        }

    }
}
