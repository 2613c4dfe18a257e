/*
 * Resolves an integer code to its Sized provider through Kind.fromValue.
 */
package unnamed;

public final class ProviderFactory2 implements CodecSource {
    @Override
    public final Sized getProvider(int i) {
        return EntryTypes.Group.Kind.fromValue(i);
    }
}
