/*
 * Map key pairing an object's reference identity with an index; keys are equal only for the same
 * instance and index, regardless of that object's own equals.
 */
package unnamed;

public final class IdentityKey {
    public final Object identity;
    public final int index;

    public IdentityKey(Object i, int idx) {
        identity = i;
        index = idx;
    }

    @Override public final boolean equals(Object o) {
        if (o instanceof IdentityKey == false) {
            return false;
        }
        IdentityKey k = (IdentityKey) o;
        return identity == k.identity && index == k.index;
    }

    @Override public final int hashCode() {
        // Identity hash 2 and index 3 give 2*65535+3 = 131073; int overflow wraps.
        return  System.identityHashCode(identity) * 0xFFFF + index;
    }
}
