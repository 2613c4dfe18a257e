/*
 * Rewarded video callbacks that carry the dialog message and the activity of the request. The coin
 * amount comes from the message's coins field.
 */
package unnamed;

import android.app.Activity;

/**
 * Hears the rewarded video asked for coins: its reward adds the coins that the app's config gives for a video; when
 * none can be shown, the user is told there are no videos now.
 */
public class RewardedVideoListener extends AdListener2 {
    public final DialogMessage message;
    public final Activity activity;

    public RewardedVideoListener(DialogMessage message, Activity activity) {
        this.message = message;
        this.activity = activity;
    }

    @Override
    public void onRewarded(String network) {
        // Without a message, no coins are added even though the reward was earned.
        if (message != null) {
            AdAndCoinHelper.addCoins(message.coins, true, false);
        }
    }

    @Override
    public void onAdFailedToLoad(String network) {
        // The dialog is shown only while the activity is still present and not finishing.
        if (activity != null && !activity.isFinishing()) {
            AdAndCoinHelper.showNoVideosDialog(activity);
        }
    }
}
