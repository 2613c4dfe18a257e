/*
 * Adapts an AppEventListener to the AppEventListenerStub base by passing each onAppEvent string
 * pair unchanged to the wrapped listener.
 */
package unnamed;

import com.google.android.gms.ads.doubleclick.AppEventListener;

@KeepAnnotation2
public final class AppEventForwarder extends AppEventListenerStub {
    public final AppEventListener appEventListener;

    public AppEventForwarder(AppEventListener appEventListener) {
        this.appEventListener = appEventListener;
    }

    /**
     * Returns the wrapped listener, so callers can reach the object that receives the events.
     */
    public final AppEventListener getAppEventListener() {
        return this.appEventListener;
    }

    @Override
    public final void onAppEvent(String text, String description) {
        this.appEventListener.onAppEvent(text, description);
    }
}
