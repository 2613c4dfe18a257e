/*
 * Reports the error's message and the owner's url to the owner's listener, but only when a
 * listener is set and UrlUtils does not consider the owner's source valid.
 */
package unnamed;

public class UrlErrorNotifier implements Runnable {
    public final Exception error;
    public final UrlResolver owner;

    public UrlErrorNotifier(UrlResolver owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        if (this.owner.listener != null && !UrlUtils.isValid(this.owner.source)) {
            this.owner.listener.onGetUrlError(this.error.getMessage(), this.owner.url);
        }
    }
}
