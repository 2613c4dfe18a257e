/*
 * Declares freeze, which returns a T, and the boolean query isFrozen.
 */
package unnamed;

public interface Freezable<T> {

    T freeze();

    boolean isFrozen();
}
