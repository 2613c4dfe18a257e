package unnamed;

/**
 * Has no fields or methods beyond the empty constructor.
 */
public final class UnusedMarker {
    public UnusedMarker() {
    }
}
