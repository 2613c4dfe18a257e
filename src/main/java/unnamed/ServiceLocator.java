/*
 * Process-wide holder of one PrimaryStore and one SecondaryStore, created by the static
 * initializer when the class loads and reached through getInstance and setInstance, which both
 * synchronize on the class.
 */
package unnamed;

public final class ServiceLocator {

    public static ServiceLocator instance;

    public final PrimaryStore primaryStore = new PrimaryStore();

    public final SecondaryStore secondaryStore = new SecondaryStore();

    public static ServiceLocator getInstance() {
        synchronized (ServiceLocator.class) {
            return instance;
        }
    }

    public static void setInstance(ServiceLocator instance) {
        synchronized (ServiceLocator.class) {
            ServiceLocator.instance = instance;
        }
    }

    /**
     * Reads the current instance, so after setInstance(null) this throws NullPointerException;
     * getSecondaryStore behaves the same.
     */
    public static PrimaryStore getPrimaryStore() {
        return ServiceLocator.getInstance().primaryStore;
    }

    public static SecondaryStore getSecondaryStore() {
        return ServiceLocator.getInstance().secondaryStore;
    }

    static {
        ServiceLocator.setInstance(new ServiceLocator());
    }

}
