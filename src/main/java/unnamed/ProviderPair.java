package unnamed;

/**
 * Gives access to a primary and a secondary provider.
 */
public interface ProviderPair {

  /**
   * Returns the primary provider.
   */
  PrimaryProvider getPrimary();

  /**
   * Returns the secondary provider.
   */
  SecondaryProvider getSecondary();
}
