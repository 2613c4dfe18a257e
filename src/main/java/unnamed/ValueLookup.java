package unnamed;

/**
 * ValueProvider that pulls its value from a MapSource using the key of a flag.
 */
public final class ValueLookup implements ValueProvider {

    public final FlagBase key;

    public final MapSource dataSource;

    public ValueLookup(FlagBase key, MapSource dataSource) {
        this.key = key;
        this.dataSource = dataSource;
    }

    @Override
    public final Object resolve() {
        FlagBase flag = this.key;
        // Reads dataSource.a() afresh on each call; a stored value that is not a String makes the
        // cast throw.
        return (String) this.dataSource.a().get(flag.f);
    }
}
