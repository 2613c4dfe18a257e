/*
 * Abstract strategy whose suppress takes two throwables, with a shared empty Throwable array.
 */
package unnamed;

public abstract class ThrowableSuppressionStrategy {
    public static final Throwable[] EMPTY_THROWABLES = new Throwable[0];

    public abstract void suppress(Throwable throwable, Throwable other);
}
