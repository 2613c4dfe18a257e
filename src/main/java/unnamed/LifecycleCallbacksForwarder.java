/*
 * Application.ActivityLifecycleCallbacks that forwards each of the seven activity lifecycle events
 * unchanged to the held LifecycleManager.Callbacks, with the same activity and bundle.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LifecycleCallbacksForwarder implements Application.ActivityLifecycleCallbacks {
    public final LifecycleManager.ActivityLifecycleCallbacksWrapper wrapper;
    public final LifecycleManager.Callbacks callbacks;

    /**
     * Receives events only once registered through Application.registerActivityLifecycleCallbacks.
     */
    public LifecycleCallbacksForwarder(LifecycleManager.ActivityLifecycleCallbacksWrapper activityLifecycleCallbacksWrapper, LifecycleManager.Callbacks callbacks) {
        this.wrapper = activityLifecycleCallbacksWrapper;
        this.callbacks = callbacks;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        this.callbacks.onActivityCreated(activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.callbacks.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.callbacks.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        this.callbacks.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        this.callbacks.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // The bundle is the one the activity is saving into, so the callee may add state to it.
        this.callbacks.onActivitySaveInstanceState(activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        this.callbacks.onActivityDestroyed(activity);
    }
}
