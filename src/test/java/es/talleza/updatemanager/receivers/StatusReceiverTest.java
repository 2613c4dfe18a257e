/*
 * Checks StatusReceiver on package-added broadcasts. When the added package is the app's own, it
 * starts that package's launcher activity and then UpdateManagerExitApplicationActivity, which
 * finishes as soon as it is created. An added package with another name starts nothing.
 */
package es.talleza.updatemanager.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import es.talleza.updatemanager.activities.UpdateManagerExitApplicationActivity;
import unnamed.UpdateChecks;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StatusReceiverTest {

    @Rule
    public final UpdateChecks checks = new UpdateChecks();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theDownloadedPackageOnceInstalledIsStartedAndTheUpdateExits() throws Exception {
        checks.check("version");
        // As in the system broadcast, the data URI is "package:" followed by the package name; the
        // "version" check runs first.
        new StatusReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:mx.obbevo")));

        // Robolectric hands the started activities back last first
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateManagerExitApplicationActivity.class.getName(), exit.getComponent().getClassName());
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals("mx.obbevo", launch.getPackage());
        // The exit activity is built from the very intent the receiver sent and is already
        // finishing right after create.
        assertTrue(Robolectric.buildActivity(UpdateManagerExitApplicationActivity.class, exit).create().get().isFinishing());

        // another package's install is not the update's
        new StatusReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:me.pv.free")));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
