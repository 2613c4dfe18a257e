/*
 * Adapts an AdClickListener to the AdCallbackBase callback type, passing each ad click straight to
 * the wrapped listener.
 */
package unnamed;

@KeepAnnotation2
public final class AdListenerForwarder extends AdCallbackBase {
    public final AdClickListener listener;

    public AdListenerForwarder(AdClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onAdClicked() {
        this.listener.onAdClicked();
    }
}
