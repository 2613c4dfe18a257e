package mx.obbevo.activities;

import static mx.obbevo.StartTest.signIn;
import static mx.obbevo.StartTest.texts;
import static mx.obbevo.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talleza.utilities.DiskCache;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import es.talleza.rescuelib.RescueLib;
import mx.obbevo.StartTest;
import unnamed.ApiClient2;
import unnamed.ReferralCodeProvider;
import unnamed.DownloadUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StartTest.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        StartTest.stopBackend();
    }

    /** The app's download queue (fetch2) is closed with the app of each test. */
    @After
    public void closeDownloads() {
        DownloadUtils.getDownloader().close();
    }

    /** The user already answered the consent dialog. */
    @Before
    public void consentGiven() {
        RuntimeEnvironment.getApplication().getSharedPreferences("gdpr", 0).edit().putString("consent", "PERSONAL_CONSENT").apply();
    }

    /** A rescue popup that the server's config turns on is shown first; its button goes where its action says. */
    @Test
    public void theRescuePopupsButtonGoesWhereItsActionSays() throws Exception {
        JsonObject config = JsonParser.parseString(waitFor(() -> DiskCache.get().getAsString(RescueLib.CACHE_KEY))).getAsJsonObject();
        JsonObject popup = config.getAsJsonObject("config").getAsJsonObject("rescue_popup");
        popup.addProperty("enabled", true);
        popup.addProperty("max_app_version", 1000);
        popup.addProperty("ok_button", "Descargar");
        popup.addProperty("ok_button_action", "https://app.example/nueva");
        DiskCache.get().put(RescueLib.CACHE_KEY, config.toString(), 600);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://app.example/nueva", next.getDataString());
        assertTrue(splash.isFinishing());
    }

    /** A signed-in user goes from the splash straight to the main screen. */
    @Test
    public void aSignedInUserGoesStraightToTheMainScreen() throws Exception {
        ReferralCodeProvider user = ApiClient2.login("ana@mail.example", "secreto", "android", "es");
        user.saveSession();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** The server answers that the account is not validated yet: the user is told, and can have the code sent again. */
    @Test
    public void anAccountNotYetValidatedIsToldAndCanHaveItsCodeSentAgain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        signIn(splash, "pendiente@mail.example", "Eva Sanz", () -> { });

        MaterialDialog told = waitFor(() -> (MaterialDialog) ShadowDialog.getLatestDialog());
        assertTrue(texts(told.getView()).contains("Aún no has validado tu cuenta"));
        told.getActionButton(DialogAction.NEUTRAL).performClick();

        waitFor(() -> shadowOf(splash).getNextStartedActivityForResult());
        assertEquals("Código enviado a pendiente@mail.example. Revisa tu correo y la carpeta spam", ShadowToast.getTextOfLatestToast());
    }
}
