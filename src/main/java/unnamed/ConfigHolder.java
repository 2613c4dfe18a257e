/*
 * Returns a fixed version string and one default instance of each store. The constructor creates
 * the stores and the getters return those same objects. reset does nothing.
 */
package unnamed;

public class ConfigHolder implements ConfigProvider {
   public CacheStore cacheStore;
   public NetworkStore networkStore;
   public LogStore logStore;
   public static String version;

   static {
      version = "1.8.99";
   }

   public ConfigHolder() {
      this.cacheStore = new DefaultNameResolver();
      this.networkStore = new DefaultNetworkStore();
      this.logStore = new NoOpConfigStore();
   }

   @Override
   public String getVersion() {
      return version;
   }

   @Override
   public CacheStore getCacheStore() {
      return this.cacheStore;
   }

   @Override
   public NetworkStore getNetworkStore() {
      return this.networkStore;
   }

   @Override
   public LogStore getLogStore() {
      return this.logStore;
   }

   @Override
   public void reset() {
   }
}
