package unnamed;

/**
 * Contract for types that report an int size through size().
 */
public interface Sized {
    public abstract int size();
}
