/*
 * Puts a cast device on the discovery manager and has the user choose it from the dialog the cast
 * button opens. appear registers a device, and choose clicks its row in the latest dialog and
 * drains the main looper so the connection completes. pick chains appear, the cast button and
 * choose. remove must run after each test, because the discovery manager is a singleton that would
 * otherwise keep the device.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;

import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import es.talleza.multidisplaycast.R;

/**
 * For the tests: a stand-in cast device appears on the network and is picked with the cast button of a screen.
 */
public final class CastDevices {

    /** A device is found and picked with the cast button, as a screen's button does. */
    public static ConnectableDevice pick(Activity screen, String name) {
        ConnectableDevice device = appear(name);
        CastManager.getInstance().onOptionsItemSelected(screen, new RoboMenuItem(R.id.dlnaCast));
        choose(device);
        return device;
    }

    public static ConnectableDevice appear(String name) {
        // The last part of the address is the name's hash masked to 0–127, so the same name always
        // gets the same address.
        ConnectableDevice device = new ConnectableDevice("192.0.2." + (name.hashCode() & 0x7f), name);
        DiscoveryManager.getInstance().addDevice(device);
        return device;
    }

    /** Picks the device in the list that the cast button shows. */
    public static void choose(ConnectableDevice device) {
        // This only works right after the cast button has opened the device list, because it is
        // read as the latest dialog.
        ListView devices = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        for (int i = 0; i < devices.getCount(); i++) {
            // Rows are compared by identity, so only the exact object that appear returned is
            // clicked.
            if (devices.getItemAtPosition(i) == device) {
                devices.performItemClick(null, i, i);
            }
        }
        // Idling the main looper runs the posted connection work before the caller checks
        // isConnected.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device leaves the network (the next test starts without it). */
    public static void remove(ConnectableDevice device) {
        DiscoveryManager.getInstance().removeDevice(device);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
