/*
 * Picks a cast device so that AntiLeakActivityService gets started. It then builds that service
 * from the recorded Intent and simulates the app's task being removed. After the main looper runs,
 * the device and CastManager must both be disconnected and the service must have stopped itself.
 * At the end the device is removed from CastDevices.
 */
package es.talleza.multidisplaycast.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.connectsdk.device.ConnectableDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CastDevices;
import unnamed.CastManager;
import unnamed.DownloadUtils;

@RunWith(RobolectricTestRunner.class)
public class AntiLeakActivityServiceTest {

    /** The app's download queue, opened at its start, is closed with the test's app. */
    @After
    public void closeDownloads() {
        DownloadUtils.getDownloader().close();
    }

    /** Started when a device connects, the service leaves the device when the app's task is removed. */
    @Test
    public void leavesTheDeviceWhenTheTaskIsRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectableDevice device = CastDevices.pick(Robolectric.buildActivity(Activity.class).setup().get(), "Dormitorio TV");
        // Picking a device does not run the service; Robolectric only records the start Intent on
        // the application, which is read here.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AntiLeakActivityService.class.getName(), started.getComponent().getClassName());

        AntiLeakActivityService service = Robolectric.buildService(AntiLeakActivityService.class, started).create().startCommand(0, 1).get();
        // The Intent passed to onTaskRemoved is empty; the test only needs the call itself to
        // trigger the disconnect.
        service.onTaskRemoved(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(device.isConnected());
        assertFalse(CastManager.getInstance().isConnected());
        assertTrue(shadowOf(service).isStoppedBySelf());
        CastDevices.remove(device);
    }
}
