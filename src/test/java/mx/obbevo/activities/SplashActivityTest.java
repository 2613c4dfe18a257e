/*
 * Runs SplashActivity through its start paths: a rescue popup turned on by the server config, a
 * stored session, a VPN warning, a one-tap login for a remembered account, and the sign-in answers
 * the backend gives for new, banned and unvalidated accounts. Consent is stored in the "gdpr"
 * preferences before each test, so the consent dialog does not come first. StartTest.waitFor polls
 * a supplier and returns its value once that value is non-null. Each test then reads what the
 * splash started or showed through its shadow or the latest dialog.
 */
package mx.obbevo.activities;

import static mx.obbevo.StartTest.signIn;
import static mx.obbevo.StartTest.texts;
import static mx.obbevo.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.Emails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import es.talleza.rescuelib.RescueLib;
import mx.obbevo.WithBackend;
import unnamed.ApiClient2;
import unnamed.ReferralCodeProvider;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends WithBackend {


    /** The user already answered the consent dialog. */
    @Before
    public void consentGiven() {
        // apply() updates the in-memory preferences at once, so the activity built next already
        // sees the stored consent.
        RuntimeEnvironment.getApplication().getSharedPreferences("gdpr", 0).edit().putString("consent", "PERSONAL_CONSENT").apply();
    }

    /** A rescue popup that the server's config turns on is shown first; each of its buttons goes where its action says. */
    @Test
    public void theRescuePopupsButtonsGoWhereTheirActionsSay() throws Exception {
        // Takes the cached RescueLib config once it exists, edits its rescue_popup section, and
        // writes it back under the same key so the splash opened next finds the edited popup.
        JsonObject config = JsonParser.parseString(waitFor(() -> DiskCache.get().getAsString(RescueLib.CACHE_KEY))).getAsJsonObject();
        JsonObject popup = config.getAsJsonObject("config").getAsJsonObject("rescue_popup");
        popup.addProperty("enabled", true);
        popup.addProperty("max_app_version", 1000);
        // Each row gives a button prefix and one value, used both as the label and as the action.
        // A URL opens that page, "settings" opens SettingsActivity, and "continue" lets the splash
        // go on.
        String[][] buttons = {{"ok", "https://app.example/nueva"}, {"neutral", "settings"}, {"cancel", "continue"}};
        for (String[] button : buttons) {
            popup.addProperty(button[0] + "_button", button[1]);
            popup.addProperty(button[0] + "_button_action", button[1]);
        }
        DiskCache.get().put(RescueLib.CACHE_KEY, config.toString(), 600);

        // Every tap gets a new splash, because the URL and settings actions finish the activity
        // they run in.
        SplashActivity toPage = tapOnRescuePopup(DialogAction.POSITIVE);
        Intent page = shadowOf(toPage).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://app.example/nueva", page.getDataString());
        assertTrue(toPage.isFinishing());

        SplashActivity toSettings = tapOnRescuePopup(DialogAction.NEUTRAL);
        assertEquals(SettingsActivity.class.getName(), shadowOf(toSettings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(toSettings.isFinishing());

        SplashActivity goingOn = tapOnRescuePopup(DialogAction.NEGATIVE);
        // Continuing starts an activity for result; the test only waits for it and checks that the
        // splash stays open.
        waitFor(() -> shadowOf(goingOn).getNextStartedActivityForResult());
        assertFalse(goingOn.isFinishing());
    }

    /**
     * Expects the popup to be the latest dialog right after setup(); any other dialog there would
     * fail the cast or get the tap.
     */
    private static SplashActivity tapOnRescuePopup(DialogAction button) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(button).performClick();
        return splash;
    }

    /** A signed-in user goes from the splash straight to the main screen. */
    @Test
    public void aSignedInUserGoesStraightToTheMainScreen() throws Exception {
        // Logs in at the backend directly and saves the session, so the splash starts already
        // signed in.
        ReferralCodeProvider user = ApiClient2.login("ana@mail.example", "secreto", "android", "es");
        user.saveSession();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** A signed-in user on a VPN is warned that it may block the app, then goes on to the main screen. */
    @Test
    public void aSignedInUserOnAVpnIsWarnedFirst() throws Exception {
        ApiClient2.login("ana@mail.example", "secreto", "android", "es").saveSession();
        // Registers a connected network of type TYPE_VPN on the shadow ConnectivityManager, so the
        // splash sees a VPN when it starts.
        NetworkInfo vpn = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, true);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_VPN, vpn);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        MaterialDialog warning = waitFor(() -> (MaterialDialog) ShadowDialog.getLatestDialog());
        assertTrue(texts(warning.getView()).contains("¡Atención!"));
        // Nothing is started until the warning is accepted.
        assertNull(shadowOf(splash).getNextStartedActivity());
        warning.getActionButton(DialogAction.POSITIVE).performClick();

        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The app knows the account of an earlier session: one tap on the smart login signs it in at the server. */
    @Test
    public void aKnownAccountSignsInWithOneTap() throws Exception {
        // Only the email is stored, with no session, so the splash offers a one-tap login naming
        // that account.
        Emails.setUserEmail("luis@mail.example");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        MaterialDialog smartLogin = waitFor(() -> (MaterialDialog) ShadowDialog.getLatestDialog());
        assertTrue(texts(smartLogin.getView()).contains("¿Quieres hacer login con tu cuenta luis@mail.example?"));
        smartLogin.getActionButton(DialogAction.POSITIVE).performClick();

        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The session saved after the tap belongs to the remembered account.
        assertEquals("luis@mail.example", ReferralCodeProvider.loadFromPreferences().email);
    }

    /** A new sign-in joins the push topics of the account and of its tier (free) before the main screen. */
    @Test
    public void aSignInJoinsTheAccountsAndItsTiersPushTopics() throws Exception {
        // The topic set is shared static state, so it is cleared first; the comparison then sees
        // only the topics this sign-in joined.
        FirebaseMessaging.getInstance().topics.clear();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        signIn(splash, "nuevo@correo.example", "Nuevo Usuario", () -> { });

        waitFor(() -> shadowOf(splash).getNextStartedActivity());
        // The coins_ topic is built from the new account's user id, which is known only after
        // sign-in. "free" is the account's tier.
        assertEquals(new HashSet<>(Arrays.asList("massive", "user_actions", "noaction_aptoide",
                "coins_" + ReferralCodeProvider.loadFromPreferences().userId, "free")), FirebaseMessaging.getInstance().topics);
    }

    /** A banned account's answer is no sign-in: the user is told that the account is banned. */
    @Test
    public void aBannedAccountIsNotSignedIn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        signIn(splash, "baneado@mail.example", "Carlos Ruiz", () -> { });

        MaterialDialog told = waitFor(() -> (MaterialDialog) ShadowDialog.getLatestDialog());
        assertTrue(texts(told.getView()).contains("Cuenta baneada"));
        // The session stays signed out and the splash stays open, so another account can be tried.
        assertFalse(ReferralCodeProvider.isLoggedIn());
        assertFalse(splash.isFinishing());
    }

    /** The server answers that the account is not validated yet: the user is told, and can have the code sent again. */
    @Test
    public void anAccountNotYetValidatedIsToldAndCanHaveItsCodeSentAgain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        signIn(splash, "pendiente@mail.example", "Eva Sanz", () -> { });

        MaterialDialog told = waitFor(() -> (MaterialDialog) ShadowDialog.getLatestDialog());
        assertTrue(texts(told.getView()).contains("Aún no has validado tu cuenta"));
        // The neutral button resends the validation code. The activity started for result and the
        // toast naming the email confirm the resend.
        told.getActionButton(DialogAction.NEUTRAL).performClick();

        waitFor(() -> shadowOf(splash).getNextStartedActivityForResult());
        assertEquals("Código enviado a pendiente@mail.example. Revisa tu correo y la carpeta spam", ShadowToast.getTextOfLatestToast());
    }
}
