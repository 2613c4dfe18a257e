/*
 * Supplies codec providers by delegating each id lookup to ProviderRegistry.forId.
 */
package unnamed;

public final class DefaultProviderFactory implements CodecSource {

  @Override public final Sized createProvider(int codecId) {
    return ProviderRegistry.forId(codecId);
  }
}
