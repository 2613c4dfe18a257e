/*
 * Message handler that treats its target as an ActivityHelper and starts, stops or cancels its
 * controller, depending on which key the map contains.
 */
package unnamed;

import com.google.android.gms.ads.internal.gmsg.zzv;

import java.util.Map;

public final class PlaybackControlHandler implements zzv {
    public PlaybackControlHandler() {
    }

    @Override
    public final void zza(Object object, Map map) {
        ActivityHelper helper = (ActivityHelper)object;
        // Only the keys are checked, never the values. When several keys are present, start wins
        // over stop and stop wins over cancel.
        if(map.keySet().contains("start")) {
            helper.getController().start();
        } else if(map.keySet().contains("stop")) {
            helper.getController().stop();
        } else if(map.keySet().contains("cancel")) {
            helper.getController().cancel();
        }

    }
}
