/*
 * Lets callers hook into every activity's lifecycle through the Application on API level 14 and
 * up. The constructor takes the Application from the context. Only when the running SDK is 14 or
 * newer does it build a wrapper. Callers pass Callbacks subclasses to registerCallbacks. The
 * wrapper puts each one in a forwarder, registers that forwarder with the Application and records
 * it, so unregisterCallbacks can remove all of them at once. Below API 14 the wrapper stays null,
 * so registering returns false and unregistering does nothing.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Offers a framework to register application wide life cycle callbacks for an activity.
 */
public class ActivityLifecycleManager {

    public final Application application;
    public ActivityLifecycleCallbacksWrapper lifecycleWrapper;

    /**
     * Every method has an empty body, so subclasses override only the lifecycle events they need.
     */
    public static abstract class Callbacks {
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        public void onActivityDestroyed(Activity activity) {

        }

        public void onActivityPaused(Activity activity) {

        }

        public void onActivityResumed(Activity activity) {

        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        public void onActivityStarted(Activity activity) {

        }

        public void onActivityStopped(Activity activity) {

        }
    }

    static class ActivityLifecycleCallbacksWrapper {
        public final Application application;
        /**
         * Holds each forwarder registered with the Application; unregisterAllCallbacks walks this
         * set to unregister them.
         */
        public final Set<Application.ActivityLifecycleCallbacks> registeredCallbacks = new HashSet<Application.ActivityLifecycleCallbacks>();

        public ActivityLifecycleCallbacksWrapper(Application application) {
            this.application = application;
        }

        @TargetApi(14)
        private void unregisterAllCallbacks() {
            for (Application.ActivityLifecycleCallbacks callbacks : registeredCallbacks) {
                application.unregisterActivityLifecycleCallbacks(callbacks);
            }
        }

        @TargetApi(14)
        private boolean registerCallback(Callbacks callbacks) {
            if (null != application) {
                LifecycleCallbacksForwarder activityCallbacks = new LifecycleCallbacksForwarder(this, callbacks);
                application.registerActivityLifecycleCallbacks(activityCallbacks);
                registeredCallbacks.add(activityCallbacks);
                return true;
            } else {
                return false;
            }
        }
    }

    public ActivityLifecycleManager(Context context) {
        // The cast requires getApplicationContext() to return an Application; any other type
        // throws ClassCastException here.
        application = (Application) context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 14) {
            lifecycleWrapper = new ActivityLifecycleCallbacksWrapper(application);
        }
    }

    public boolean registerCallbacks(Callbacks callbacks) {
        // Short-circuits to false when no wrapper exists, which is the case below API 14.
        return (null != lifecycleWrapper) && lifecycleWrapper.registerCallback(callbacks);
    }

    public void unregisterCallbacks() {
        if (null != lifecycleWrapper) {
            lifecycleWrapper.unregisterAllCallbacks();
        }
    }
}
