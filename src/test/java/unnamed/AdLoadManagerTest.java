/*
 * Loads a rewarded unit through one AdLoadManager twice. With no reward set, the listener hears a
 * failure. Once MobileAds.testReward holds an item, the same manager loads, shows and passes on
 * the reward. Each step is recorded by an Events listener, and main-looper idles let posted
 * callbacks run before each check.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.talleza.utilities.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mx.obbevo.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdLoadManagerTest {

    @After
    public void tearDown() {
        // Undoes AdsTestSupport's setup after each test, whether or not the test passed.
        AdsTestSupport.stop();
    }

    /** The rewarded unit: without a fill the listener hears it; with one the video plays when asked and its reward reaches the listener. */
    @Test
    public void showsTheRewardedVideoAndPassesTheReward() throws Exception {
        AdsTestSupport.withConfig();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLoadManager rewarded = new AdLoadManager(activity, "monedas");
        rewarded.setAdUnitId(Application.getString(R.string.ads_rewarded_video));
        // Idles once after setting the unit id, so anything posted by then runs before loading
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        Events none = new Events();
        rewarded.startLoading(none);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed Admob]", none.toString());

        // A RewardItem of type coins and amount 1; with it set, the next load is expected to fill.
        MobileAds.testReward = new RewardItem() {
            public String getType() {
                return "coins";
            }

            public int getAmount() {
                return 1;
            }
        };
        Events events = new Events();
        rewarded.startLoading(events);
        shadowOf(Looper.getMainLooper()).idle();
        // The listener hears load, reward and close, in that order, for one viewing.
        assertEquals("[loaded Admob, rewarded Admob, closed Admob]", events.toString());
    }
}
