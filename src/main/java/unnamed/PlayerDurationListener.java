/*
 * Receives the media duration result for a CastManager. On success it stores the total duration
 * and then signals the update; on failure it only reports the error.
 */
package unnamed;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;

public class PlayerDurationListener implements MediaControl.DurationListener {

    public final CastManager owner;

    public PlayerDurationListener(final CastManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Long totalDuration) {
        CastManager.setDuration(this.owner, totalDuration);
        CastManager.onDurationUpdated(this.owner);
    }

    @Override
    public void onError(ServiceCommandError error) {
        CastManager.onDurationError(this.owner);
    }
}
