/*
 * Holds an Android Context plus a settable listener whose callbacks report start and stop.
 */
package unnamed;

import android.content.Context;

public class ContextLifecycleHolder implements PlatformConfig {

    public Context context;

    public ContextLifecycleHolder(Context context) {
        this.context = context;
    }

    public LifecycleListener lifecycleListener;

    public interface LifecycleListener {

        void onStart();

        void onStop();
    }
}
