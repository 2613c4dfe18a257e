/*
 * Callback that reports the outcome of sending an activation email.
 */
package unnamed;

public interface ActivationCallback {
    /**
     * error is true when the activation email could not be sent.
     */
    void onResult(boolean error);
}
