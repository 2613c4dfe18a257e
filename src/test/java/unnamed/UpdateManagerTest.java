/*
 * Runs the update manager against the backend's release channels through the UpdateChecks rule.
 * The cases are a newer version downloaded and reported, a version not above the app's plus an old
 * package to uninstall, a download that fails, and when UpdateManagerActivity is or isn't started
 * without a listener. Each test gets a fresh backend and manager from the rule. The Config makes
 * Robolectric use the plain Application class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.talleza.utilities.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import es.talleza.rescuelib.RescueLib;
import es.talleza.rescuelib.base.AppEndpoint;
import es.talleza.updatemanager.activities.UpdateManagerActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateManagerTest {

    @Rule
    public final UpdateChecks checks = new UpdateChecks();

    @Test
    public void aNewerVersionIsDownloadedAndReported() throws Exception {
        RescueLib.init(AppEndpoint.PV);
        // Because before() pointed obbevo.server at this backend, the provider must give its
        // version.json after RescueLib.init with the PV endpoint.
        assertEquals(checks.backend.base() + "releases/download/version.json", UpdateJsonUrlProvider.getUrl());
        UpdateManager.initialize(new es.talleza.updatemanager.configurations.UpdateManagerConfiguration.Builder()
                .setJsonUrl(UpdateJsonUrlProvider.getUrl()).build()).checkForUpdates(checks.listener);
        checks.runService();
        // Two events are expected, started then downloaded; the wait ends on the count, and the
        // next assert checks the contents.
        TestSupport.waitFor(() -> checks.events.size() == 2);

        // The expected file is updaterev_2.apk in the external cache dir, and the downloaded event
        // must name exactly this path.
        String apk = RuntimeEnvironment.getApplication().getExternalCacheDir() + "/updaterev_2.apk";
        assertEquals(List.of("started", "downloaded " + apk), checks.events);
        assertTrue(new File(apk).length() > 0);
        assertTrue(UpdateManager.getInstance().isValidUpdateDownloaded());
    }

    @Test
    public void aVersionNotAboveTheAppsIsNoUpdateAndAnInstalledOldPackageIsToUninstall() throws Exception {
        // check leaves a manager instance, which the second check below reuses through
        // getInstance.
        assertEquals(List.of("no update"), checks.check("stable"));

        PackageInfo old = new PackageInfo();
        old.packageName = "me.pv.free";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
        // Cleared so that the second check's events are compared on their own.
        checks.events.clear();
        UpdateManager.getInstance().checkForUpdates(checks.listener);
        checks.runService();
        // With me.pv.free installed, this check gives two events, no update and then the
        // uninstall.
        TestSupport.waitFor(() -> checks.events.size() == 2);
        assertEquals(List.of("no update", "uninstall me.pv.free"), checks.events);
    }

    @Test
    public void aDownloadThatFailsOnBothLinksIsReported() throws Exception {
        // 0 is the reason the listener received with the failure.
        assertEquals(List.of("started", "failed 0"), checks.check("withdrawn"));
        assertEquals(false, UpdateManager.getInstance().isValidUpdateDownloaded());
    }

    @Test
    public void withoutListenerTheUpdateDialogShowsOncePerFifteenDaysUnlessTheUpdateIsMandatory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        checks.initialize("version").checkForUpdates(null);
        checks.runService();
        // With a null listener, the result of the check is a started UpdateManagerActivity rather
        // than events.
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(UpdateManagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the next ready update within fifteen days shows nothing
        UpdateManager.getInstance().checkForUpdates(null);
        checks.runService();
        // Nothing is awaited on this path, so a fixed 200 ms pause gives a late activity start
        // time to be recorded before the check.
        Thread.sleep(200);
        TestSupport.waitFor(() -> true);
        // null means the second check started no activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aHiddenDialogShowsAgainOnlyForAMandatoryUpdateOrAnAppAtOrBelowTheDisabledVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        checks.check("version");
        // With false stored under the cache key, a check on the same ready update starts no
        // activity.
        UpdateChecks.hideDialogs();
        UpdateHelper.checkForUpdate();
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        for (String channel : new String[] {"mandatory", "retired"}) {
            // Each channel gets a fresh manager: the instance is cleared and initialize points the
            // new one at that channel's JSON.
            UpdateManager.instance = null;
            checks.initialize(channel);
            // The channel's JSON is fetched directly, without the service, before
            // UpdateHelper.checkForUpdate runs.
            es.talleza.updatemanager.model.Version.getUpdateJsonOnline();
            UpdateHelper.checkForUpdate();
            Intent shown = shadowOf(app).getNextStartedActivity();
            // The channel name is the failure message, so a failure names the channel; if no
            // activity started, shown is null and the line throws instead.
            assertEquals(channel, UpdateManagerActivity.class.getName(), shown.getComponent().getClassName());
        }
    }
}
