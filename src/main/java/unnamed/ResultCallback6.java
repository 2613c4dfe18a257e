/*
 * Callback for completion, a typed success result, or an int failure code.
 */
package unnamed;

public interface ResultCallback6<T> {
    void onComplete();
    void onSuccess(T result);
    void onFailure(int code);
}
