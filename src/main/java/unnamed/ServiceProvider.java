/*
 * Fetches the discovery or routing service from the PlatformCore feature of the current
 * PlatformManager instance, looked up again on every call.
 */
package unnamed;

public class ServiceProvider {
    public static DiscoveryService getDiscoveryManager() {
        return PlatformManager.peekInstance().getFeature(PlatformCore.class).getDiscoveryService();
    }

    public static RoutingService getRoutingManager() {
        return PlatformManager.peekInstance().getFeature(PlatformCore.class).getRoutingService();
    }
}
