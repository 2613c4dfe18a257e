/*
 * Connects or disconnects the owning CacheServiceManager whenever the observed flag changes: true
 * connects and false disconnects.
 */
package unnamed;

public final class BooleanCallback2 implements FlagListener {
    /**
     * Owner.
     */
    public final CacheServiceManager owner;
    
    public BooleanCallback2(final CacheServiceManager owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onFlagChanged(final boolean flag) {
        if (flag) {
            CacheServiceManager.connectTo(owner);
        } else {
            CacheServiceManager.disconnectFrom(owner);
        }
    }
}
