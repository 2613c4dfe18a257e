/*
 * A null value ends at once; otherwise the tier topics are chosen by
 * ReferralCodeProvider.isYouPass, a static check that is not given the value, and then the string
 * event "RefreshProfileEventBg" is posted on the default EventBus.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import mx.obbevo.service.NotificationService;

/**
 * The end of a "refresh_user" push: the user record that MovieApi reloaded and stored (null when
 * it could not be loaded); and of the splash for a signed-in user, with the stored record. The
 * device joins the topics of the user's tier and the profile screen shows the new record.
 */
public class UserRefreshCallback implements ResultListener {
    public UserRefreshCallback(NotificationService service) {
    }

    @Override
    public void onResult(Object value) {
        if (value == null) return;
        if (ReferralCodeProvider.isYouPass()) {
            NotificationService.subscribeYoupassTopics();
        } else {
            NotificationService.subscribeFreeTopics();
        }
        EventBus.getDefault().post("RefreshProfileEventBg");
    }
}
