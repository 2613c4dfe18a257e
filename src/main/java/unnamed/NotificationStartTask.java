/*
 * Runnable that, when run, passes the stored service and notification settings to the static
 * CastRemoteDisplayLocalService.a; both references are fixed at construction.
 */
package unnamed;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;

public final class NotificationStartTask implements Runnable {

    public final CastRemoteDisplayLocalService service;

    public final CastRemoteDisplayLocalService.NotificationSettings settings;

    public NotificationStartTask(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings) {
        this.service = service;
        this.settings = settings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.a(this.service, this.settings);
    }
}
