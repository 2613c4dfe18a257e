/*
 * Declares an IntentService whose worker thread is named through the super constructor, plus
 * public static values: a notification id, a request code and an authority string.
 */
package mx.obbevo.downloadmanager;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

public class DownloadManagerService extends IntentService {
    public static int downloadNotificationId = 1337;
    public static int downloadRequestCode = 1338;
    public static final String authority = "pv.player.free.provider";

    public DownloadManagerService() {
        super("DownloadManagerService");
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
    }
}
