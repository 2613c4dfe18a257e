/*
 * Pools message holders to reuse objects. obtain takes the most recently recycled holder or
 * allocates a new one, and recycle clears a holder and returns it to the pool.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Pooled holder pairing a message object with its target.
 */
public final class PooledMessage {
    public static final List<PooledMessage> pool = new ArrayList<PooledMessage>();

    public Object obj;
    public ListenerKey target;
    public PooledMessage next;

    public PooledMessage(Object message, ListenerKey target) {
        this.obj = message;
        this.target = target;
    }

    public static PooledMessage obtain(ListenerKey target, Object message) {
        // Only the pool list is locked. Refilling the removed holder happens inside the lock;
        // allocating a new one happens outside it.
        synchronized (pool) {
            int size = pool.size();
            if (size > 0) {
                PooledMessage msg = pool.remove(size - 1);
                msg.obj = message;
                msg.target = target;
                msg.next = null;
                return msg;
            }
        }
        return new PooledMessage(message, target);
    }

    public static void recycle(PooledMessage message) {
        // Fields are cleared before pooling so a pooled holder keeps no references. Beyond 10000
        // pooled holders, extras are left to garbage collection.
        message.obj = null;
        message.target = null;
        message.next = null;

        synchronized (pool) {
            // Keep the pool bounded
            if (pool.size() < 10000) {
                pool.add(message);
            }
        }
    }
}
