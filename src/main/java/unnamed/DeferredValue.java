/*
 * A ValueProvider whose get reads the named boolean through FlagBase.readBoolean on every call,
 * passing false as the default.
 */
package unnamed;

public final class DeferredValue implements ValueProvider {
    public final String name;
    public final boolean defaultValue;

    public DeferredValue(String name, boolean cacheable) {
        this.name = name;
        this.defaultValue = false;
    }

    @Override // unnamed.ValueProvider
    public final Object get() {
        return FlagBase.readBoolean(name, defaultValue);
    }
}
