package unnamed;

import com.talleza.utilities.Views;

import es.talleza.multidisplaycast.CastControlsActivity;

/**
 * Hides the volume control of the cast controls after the user has set it.
 */
public class HideVolumeTask implements Runnable {
    public final CastControlsActivity activity;

    public HideVolumeTask(CastControlsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Views.disappear(CastControlsActivity.getVolumeLayer(activity), 300);
        Views.disappear(CastControlsActivity.getFadeBar(activity), 300);
    }
}
