package unnamed;

/**
 * Holds no state or behavior beyond the empty constructor.
 */
public final class UnusedPlaceholder {
    public UnusedPlaceholder() {
    }
}
