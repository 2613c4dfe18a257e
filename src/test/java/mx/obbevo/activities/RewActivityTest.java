/*
 * Exercises the coins screen against the backend that WithBackend supplies. Each test signs an
 * account in, builds RewActivity through Robolectric, and waits until the explanation text is
 * filled, which shows that the server's coins settings have arrived. The tests then read the
 * views, tap buttons and answer MaterialDialog prompts, and check started intents through the
 * activity's shadow. The video reward is a static field on MobileAds, so the @After hook clears it
 * after every test.
 */
package mx.obbevo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.talleza.utilities.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import mx.obbevo.R;
import mx.obbevo.WithBackend;
import unnamed.AdManager;
import unnamed.AdsHelper;
import unnamed.AsyncRunner;
import unnamed.GdprConfigCallback;

@RunWith(RobolectricTestRunner.class)
public class RewActivityTest extends WithBackend {

    /**
     * Runs after every test, including failed ones, so a reward set by the video test never
     * reaches a later test through the static field.
     */
    @After
    public void noReward() {
        MobileAds.testReward = null;
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(RewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setup() runs create, start and resume, but the explanation starts empty and is filled
     * asynchronously. Waiting for non-empty text keeps the assertions from reading the layout
     * before the settings are applied.
     */
    private static RewActivity open(ActivityController<RewActivity> controller) throws Exception {
        RewActivity activity = controller.setup().get();
        TestSupport.waitFor(() -> !text(activity, R.id.coinsExplain).isEmpty());
        return activity;
    }

    /** The balance, the explanation and buttons from the server's coins settings; invite shares the user's code; help shows the terms. */
    @Test
    public void showsTheServersCoinsSettingsInvitesWithTheUsersCodeAndShowsTheTerms() throws Exception {
        AccountSupport.signIn("ana@mail.example", "secreto");
        RewActivity activity = open(Robolectric.buildActivity(RewActivity.class));

        assertEquals("Tienes 5 monedas", text(activity, R.id.coinsText));
        assertEquals("Con monedas ves y descargas los enlaces exclusivos sin YouPass. Gana monedas viendo un vídeo o invitando a tus amigos.",
                text(activity, R.id.coinsExplain));
        assertEquals("Ganar 1 moneda", text(activity, R.id.buttonGetCoins));
        assertEquals("Invitar amigos", text(activity, R.id.buttonGetCoinsRef));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonGetCoinsRef).getVisibility());

        // The invite button only opens a confirmation dialog. Its positive button then starts a
        // chooser, and the real share intent sits inside the chooser as EXTRA_INTENT.
        activity.findViewById(R.id.buttonGetCoinsRef).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // read only once.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Descarga la app y canjea mi código 1 para ganar monedas.", share.getStringExtra(Intent.EXTRA_TEXT));

        // Passing a RoboMenuItem straight to onOptionsItemSelected avoids inflating the options
        // menu; the help id alone selects the terms dialog.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_help));
        assertEquals("Condiciones y ayuda", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    /** Cancel on the invite prompt shares nothing. */
    @Test
    public void theInvitePromptsCancelSharesNothing() throws Exception {
        AccountSupport.signIn("ana@mail.example", "secreto");
        RewActivity activity = open(Robolectric.buildActivity(RewActivity.class));

        activity.findViewById(R.id.buttonGetCoinsRef).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Null means the negative button started no activity at all, not even the chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A user without coins: a video without fill grants nothing; only the one a test delivers adds the configured coins. */
    @Test
    public void aVideoGrantsCoinsOnlyWhenOneIsDelivered() throws Exception {
        AccountSupport.signIn("luis@mail.example", "");
        AdManager manager = AdManager.getInstance();
        // Fetches the ad configuration off the main thread through GdprConfigCallback and waits
        // until AdManager holds it, so the activity opens with a config present.
        AsyncRunner.runAsync(manager.getAdUnitId(), AdsHelper.getConsentFlag(), new GdprConfigCallback(manager, null));
        TestSupport.waitFor(() -> manager.getAppConfig() != null);
        ActivityController<RewActivity> controller = Robolectric.buildActivity(RewActivity.class);
        RewActivity activity = open(controller);
        assertEquals("Tienes 0 monedas", text(activity, R.id.coinsText));

        activity.findViewById(R.id.buttonGetCoins).performClick();
        // With no test reward set, the video request gets no fill and the activity shows the "Sin
        // videos" dialog. Checking both the dialog type and its title avoids matching an earlier
        // dialog.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && "Sin videos".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        // Reading the balance after a pause and resume shows it stays at 0 even after the activity
        // returns to the foreground.
        controller.pause().resume();
        assertEquals("Tienes 0 monedas", text(activity, R.id.coinsText));

        // From now on a video delivers a reward of type "coins" and amount 1, so the balance
        // should go from 0 to 1.
        MobileAds.testReward = new RewardItem() {
            public String getType() {
                return "coins";
            }

            public int getAmount() {
                return 1;
            }
        };
        activity.findViewById(R.id.buttonGetCoins).performClick();
        // The balance may change only after a server round trip, so every poll cycles pause and
        // resume before comparing. With exactly one coin the text uses the singular "moneda".
        TestSupport.waitFor(() -> {
            controller.pause().resume();
            return text(activity, R.id.coinsText).equals("Tienes 1 moneda");
        });
        // After the reward the earn button is enabled again, so another video can be requested.
        assertTrue(activity.findViewById(R.id.buttonGetCoins).isEnabled());
    }
}
