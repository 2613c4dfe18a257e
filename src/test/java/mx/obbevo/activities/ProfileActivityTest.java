/*
 * Drives the profile screen with Robolectric against the test backend. It covers the lists of a
 * user's sections read from the server, an error and its retry, and the name, password and avatar
 * changes sent from the my-profile fragment and read back. One test points the obbevo.server
 * system property at a closed port. The @After method restores it either way, so later tests reach
 * the backend. title lays the list out before reading a row, and jpeg writes the real JPEG files
 * returned as the pick and crop results.
 */
package mx.obbevo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import unnamed.MyProfileFragment;
import unnamed.ReferralCodeProvider;
import android.view.View;
import android.widget.TextView;

import com.talleza.utilities.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import mx.obbevo.R;
import mx.obbevo.WithBackend;
import unnamed.MovieApi;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest extends WithBackend {

    /** Back to the backend, should a test stop while the server points at a closed port. */
    @After
    public void backToTheBackend() {
        System.setProperty("obbevo.server", Backend.get().base());
    }

    private static String title(ProfileActivity activity, int section) {
        // measure(0, 0) passes UNSPECIFIED specs, and a 480 by 2000 layout then binds the rows.
        // Without it findViewHolderForAdapterPosition finds no holder to read.
        activity.list.measure(0, 0);
        activity.list.layout(0, 0, 480, 2000);
        return ((TextView) activity.list.findViewHolderForAdapterPosition(section).itemView.findViewById(R.id.title)).getText().toString();
    }

    /** The sections' lists from the server, a click opens the movie, the retry after an error, back to my profile. */
    @Test
    public void showsTheUsersListsFromTheServerRetriesAfterAnErrorAndGoesBackToMyProfile() throws Exception {
        AccountSupport.signIn("listas@mail.example", "clave");
        // A favorite and a follow are set through the API before the screen opens, so the sections
        // have server data to show.
        MovieApi.favoriteMovie("101", "1", "es");
        MovieApi.followMovie("201", "1", "es");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The bar shows the account's name and email, and the my-profile SettingsFragment is
        // present from the start.
        assertEquals("listas", activity.getSupportActionBar().getTitle().toString());
        assertEquals("listas@mail.example", activity.getSupportActionBar().getSubtitle().toString());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SettingsFragment"));

        activity.navigation.setSelectedItemId(R.id.navigation_favorites);
        // Selecting a section loads it; the wait ends once the list is shown.
        TestSupport.waitFor(() -> activity.list.getVisibility() == View.VISIBLE);
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("El último tren", title(activity, 0));
        activity.list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("101", shadowOf(activity).getNextStartedActivity().getStringExtra("movie_id"));

        // Port 9 on the local host is closed, so the history request fails and the error view
        // appears. The property is restored before the retry button is pressed, so the retry
        // reaches the backend and lists two entries.
        System.setProperty("obbevo.server", "http://127.0.0.1:9/");
        activity.navigation.setSelectedItemId(R.id.navigation_history);
        TestSupport.waitFor(() -> activity.errorView.getVisibility() == View.VISIBLE);
        System.setProperty("obbevo.server", Backend.get().base());
        activity.findViewById(R.id.requestSection).performClick();
        TestSupport.waitFor(() -> activity.list.getVisibility() == View.VISIBLE);
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals("El faro", title(activity, 0));

        // Back from a section returns to my profile and hides the list. The idle lets the pending
        // fragment work run before the fragment is looked up.
        activity.onBackPressed();
        assertEquals(R.id.navigation_my_profile, activity.currentSection);
        assertEquals(View.GONE, activity.list.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SettingsFragment"));
    }

    /**
     * Fills a bitmap with one color and writes it as a quality-90 JPEG. try-with-resources closes
     * the stream before the file is returned and read.
     */
    private static File jpeg(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** My profile: the new name, password and cropped avatar go to the server, and the profile shows them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sendsTheNameThePasswordAndTheCroppedAvatarToTheServer() throws Exception {
        // Native graphics mode makes Bitmap.compress write real JPEG data, which the final checks
        // read back from the server.
        String id = AccountSupport.signIn("cambios@mail.example", "clave").userId;
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        MyProfileFragment fragment = (MyProfileFragment) activity.getSupportFragmentManager().findFragmentByTag("SettingsFragment");

        fragment.view.findViewById(R.id.changeName).performClick();
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.getCustomView().findViewById(R.id.firstName)).setText("Marta");
        ((EditText) name.getCustomView().findViewById(R.id.lastName)).setText("Vidal");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        // The test waits for the bar's title to change before it checks the profile's name label.
        TestSupport.waitFor(() -> "Marta Vidal".equals(String.valueOf(activity.getSupportActionBar().getTitle())));
        assertEquals("Marta Vidal", ((TextView) fragment.view.findViewById(R.id.profileName)).getText().toString());

        fragment.view.findViewById(R.id.changePassword).performClick();
        MaterialDialog password = (MaterialDialog) ShadowDialog.getLatestDialog();
        password.getInputEditText().setText("nueva");
        password.getActionButton(DialogAction.POSITIVE).performClick();
        // The new password is proven by logging in with it and getting back the same user id.
        TestSupport.waitFor(() -> id.equals(MovieApi.login("cambios@mail.example", "nueva", "login", "es").userId));

        fragment.view.findViewById(R.id.changeAvatar).performClick();
        // The avatar tap starts a pick for result with request code 9162. Answering it with a file
        // Uri makes the screen start the crop library's screen for the next result.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9162, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(jpeg(new File(activity.getCacheDir(), "picked.jpg"), 80, 60))));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // the crop itself is the library's screen's work: it hands back a square image
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 60 by 60 JPEG is written at the output path the crop screen was given, and that Uri
        // comes back as the crop result.
        jpeg(new File(cropped.getPath()), 60, 60);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // Once the saved profile's photo points at the server's avatar address for this id, the
        // image is fetched: it must have a JPEG content type and a first byte of 0xff, the first
        // byte of a JPEG's start-of-image marker.
        TestSupport.waitFor(() -> ReferralCodeProvider.loadFromPreferences().photo.contains("live/users/avatar/?id=" + id));
        HttpURLConnection photo = (HttpURLConnection) new URL(ReferralCodeProvider.loadFromPreferences().photo).openConnection();
        assertEquals("image/jpeg", photo.getContentType());
        assertEquals(0xff, photo.getInputStream().read());

        // a crop that can't be read gives the screen back
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.getCacheDir(), "lost.jpg"))));
        // This time the crop output names a file that was never written, and the latest dialog
        // must not be showing afterwards.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
