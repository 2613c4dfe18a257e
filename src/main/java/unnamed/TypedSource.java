/*
 * Combines the value source and value sink interfaces for one value type and adds nothing.
 */
package unnamed;

public interface TypedSource<T> extends ValueSource<T>, ValueSink<T> {}
