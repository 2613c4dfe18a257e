/*
 * Single-method callback that receives one result as an untyped Object, so the receiver has to
 * cast it.
 */
package unnamed;

public interface ResultListener {
    void onResult(Object value);
}
