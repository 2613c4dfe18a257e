/*
 * Runs the app from its launcher through consent, sign-in and the home screen, using native
 * graphics on a fixed w360dp-h640dp screen. Static helpers are shared with other tests. waitFor
 * alternates main-looper idling with real sleeps, so background threads and posted UI work both
 * advance. show lays out, draws and prints a view tree, texts and views walk a tree depth-first,
 * and signIn fills and submits the sign-in activity and returns its result to the splash.
 */
package mx.obbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.ui.auth.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mx.obbevo.activities.MainActivity;
import mx.obbevo.activities.SplashActivity;
import unnamed.Category;
import unnamed.DrawerAdapter;

/**
 * The start command (README, "Start"): the app from YpApp and its launcher against the replacement
 * backend on 127.0.0.1, followed the way a user goes: each screen it reaches is printed with its
 * visible texts and drawn to target/screens/<Screen>.png. The user only taps and types.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest extends WithBackend {

    private static String server;

    /** Starts the replacement backend and points the app at it (before the app starts). */

    @Test
    public void startsWithConsentAndSignInAndShowsTheHomeFromTheServer() throws Exception {
        // The same MAIN and LAUNCHER intent a home screen sends.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        // waitFor returns the first non-null probe result, here the consent dialog once it is
        // shown.
        Dialog consent = waitFor(() -> ShadowDialog.getLatestDialog());
        show("Consent", consent.getWindow().getDecorView());
        ((android.support.v7.app.AlertDialog) consent).getButton(Dialog.BUTTON_POSITIVE).performClick();

        // The splash screenshot is taken after the sign-in was requested and before the form is
        // sent.
        signIn(splash, "nuevo@correo.example", "Nuevo Usuario", () -> show("Splash", splash.getWindow().getDecorView()));

        // Robolectric does not launch started activities, so MainActivity is built by hand from
        // the intent the splash started after the sign-in result.
        Intent mainIntent = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast("¡Bienvenido Nuevo!"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        RecyclerView home = main.findViewById(R.id.list);
        // The probe returns the list or null, since waitFor treats null as "not yet". An adapter
        // holding items shows the home data arrived from the server.
        waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 0 ? home : null);
        show("Main", main.getWindow().getDecorView());
        assertTrue(texts(home).contains("Lo más visto"));
        assertEquals("Nuevo Usuario", ((TextView) main.findViewById(R.id.txtUsername)).getText().toString());
        List<String> sections = new ArrayList<>();
        // The drawer's categories are read from DrawerAdapter.items by name.
        for (Category section : ((DrawerAdapter) ((RecyclerView) main.findViewById(R.id.drawerList)).getAdapter()).items) {
            sections.add(section.name);
        }
        assertTrue(sections.contains("Acción"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // no network fills the start's hybrid interstitial
        // The interstitial must still use the general unit id after the looper has moved 7 s on.
        assertEquals(main.getString(R.string.ads_inters_general), main.splashInterstitial.adUnitId);
    }

    /**
     * Unlike Runnable, a Step may throw checked exceptions, so screenshots can be passed in as
     * lambdas.
     */
    public interface Step {
        void run() throws Exception;
    }

    /** The sign-in screen the splash opens (FirebaseUI's stand-in), filled in and sent; its result goes back to the splash. */
    public static void signIn(Activity splash, String email, String name, Step beforeSigningIn) throws Exception {
        // Requires the splash to start the sign-in for result; this blocks until it has.
        ShadowActivity.IntentForResult signInIntent = waitFor(() -> shadowOf(splash).getNextStartedActivityForResult());
        shadowOf(splash).clearNextStartedActivities(); // the sign-in is also among the activities started: the next is the app's own
        beforeSigningIn.run();
        // Built from the recorded intent, the sign-in activity sees the extras the splash gave it.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, signInIntent.intent).setup().get();
        List<EditText> fields = views(signIn.getWindow().getDecorView(), EditText.class);
        // The first two EditText fields in tree order are taken as the email and name fields.
        fields.get(0).setText(email);
        fields.get(1).setText(name);
        show("SignIn", signIn.getWindow().getDecorView());
        // The first Button in tree order is the one that sends the form.
        views(signIn.getWindow().getDecorView(), Button.class).get(0).performClick();
        // receiveResult calls the splash's onActivityResult with the sign-in's result code and
        // data, as the system would on return.
        shadowOf(splash).receiveResult(signInIntent.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    /**
     * Like a Supplier, where null means "not yet" to waitFor.
     */
    public interface Probe<T> {
        T get();
    }

    /** Lets the app's threads (server calls, images) and its main thread run until probe sees something (20 s at most). */
    public static <T> T waitFor(Probe<T> probe) throws InterruptedException {
        // 400 rounds, each moving the main looper 50 ms and then sleeping 50 ms of real time, give
        // about 20 s at most. A last probe follows, and if it is still null the assert fails the
        // test with "nothing came".
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T found = probe.get();
            if (found != null) return found;
            Thread.sleep(50);
        }
        T found = probe.get();
        assertNotNull("nothing came", found);
        return found;
    }

    /** Prints the screen with its visible texts and writes it as target/screens/<name>.png. */
    public static void show(String name, View root) throws Exception {
        // Pending main-thread posts run first, so the drawing shows their effects.
        shadowOf(Looper.getMainLooper()).idle();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // Measured exactly at the display's pixel size, so both activity and dialog decor views
        // are drawn full-screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target/screens on
        // first use.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + file + ")");
        for (String text : texts(root)) System.out.println("   " + text);
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(root, TextView.class)) {
            CharSequence text = view.getText();
            // Only views that are shown, meaning visible with all ancestors visible, and that have
            // non-empty text are listed.
            if (view.isShown() && text != null && text.length() > 0) texts.add(text.toString());
        }
        return texts;
    }

    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root is added before its children, so results come in depth-first pre-order. For
        // example, a form with two fields and then a button yields the fields in that order, which
        // signIn relies on.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
