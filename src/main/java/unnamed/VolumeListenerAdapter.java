package unnamed;

import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.command.ServiceCommandError;

/**
 * Implementation of the {@link VolumeControl.VolumeListener} that delegates the calls
 * to the {@link CastManager}.
 */
public class VolumeListenerAdapter implements VolumeControl.VolumeListener {
    /**
     * The owning {@link VolumeController}.
     */
    public final VolumeController controller;

    /**
     * Constructor
     *
     * @param controller - The owning {@link VolumeController}
     */
    public VolumeListenerAdapter(VolumeController controller) {
        this.controller = controller;
    }

    /**
     * Volume arrives as a fraction and is scaled to an int percentage, truncated; 0.456 becomes
     * 45.
     */
    @Override
    public void onSuccess(final Float result) {
        // With no volume listener registered, the update is dropped. Errors are ignored.
        if (CastManager.getVolumeListener(controller.castManager) != null) {
            CastManager.getVolumeListener(controller.castManager).onVolumeChanged((int) (result * 100));
        }
    }

    @Override
    public void onError(final ServiceCommandError error) {

    }
}
