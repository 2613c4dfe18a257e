/*
 * Exposes two getters, one for a ProviderPair and one for a SecondaryProvider.
 */
package unnamed;

public interface PairProvider {
    ProviderPair getPrimary();

    SecondaryProvider getSecondary();
}
