/*
 * Keeps its fragment but overrides nothing, so plain messages are dropped while posted runnables
 * still run on its thread.
 */
package unnamed;

import android.os.Handler;

/**
 * The settings screen's handler, made on the main thread with the fragment.
 */
public class SettingsHandler extends Handler {
    public final SettingsFragment fragment;

    public SettingsHandler(SettingsFragment fragment) {
        this.fragment = fragment;
    }
}
