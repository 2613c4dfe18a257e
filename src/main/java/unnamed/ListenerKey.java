/*
 * Identifies a listener registration by its target object and owning method key, with an id and a
 * volatile active flag that other threads can read.
 */
package unnamed;

public final class ListenerKey {
    public final Object target;

    public final MethodKey owner;

    public final int id;

    public volatile boolean active;

    public ListenerKey(Object target, MethodKey owner, int id) {
        this.target = target;
        this.owner = owner;
        this.id = id;
        this.active = true;
    }

    /**
     * Equality ignores id and active: keys match only when they hold the same target instance and
     * equal owners.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ListenerKey
                && this.target == ((ListenerKey) obj).target
                && this.owner.equals(((ListenerKey) obj).owner);
    }

    @Override
    public int hashCode() {
        // Combines the target's own hashCode with the owner's signature hash; a null target throws
        // here.
        return target.hashCode() + owner.signature.hashCode();
    }
}
