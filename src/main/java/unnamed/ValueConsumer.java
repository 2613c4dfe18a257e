/*
 * Callback that receives one result, which may be null.
 */
package unnamed;

@FunctionalInterface
public interface ValueConsumer<R> {

    void accept(@Nullable2 R result);
}
