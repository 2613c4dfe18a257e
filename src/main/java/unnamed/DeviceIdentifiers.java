/*
 * Builds Android device identifiers. collectDeviceIds joins the IMEI, a digit string taken from
 * Build field lengths, the Android ID, a Wi-Fi MAC and a Bluetooth MAC. getDeviceUuid and
 * getDeviceUuidWithPackage hash that string through md5Hex into 32 uppercase hex characters. A
 * source behind a permission that hasPermission reports as not granted adds an empty string.
 * getP2pMacAddress and getDeviceDescription are separate helpers: one reads the p2p interface MAC,
 * the other formats model, serial suffix and manufacturer. All members are static and share no
 * mutable state.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceIdentifiers {
    public static final String P2P_INTERFACE_NAME = "p2p0";
    public static final int SERIAL_SUFFIX_LENGTH = 4;
    public static final String TAG = "DeviceIds";
    /**
     * Matches interface names that contain wlan anywhere, in any case, such as wlan0 or WLAN1; the
     * first matching interface that has a hardware address is used.
     */
    public static final String WIFI_INTERFACE_PATTERN = ".*(?i)(wlan).*";

    public static String collectDeviceIds(Context aContext) {
        // The service name is the string value of Context.TELEPHONY_SERVICE.
        TelephonyManager tm = (TelephonyManager) aContext.getSystemService("phone");
        String m_szImei = "";
        if (hasPermission(aContext, "android.permission.READ_PHONE_STATE")) {
            m_szImei = tm.getDeviceId();
        }
        // Each Build string's length modulo 10 adds one digit, so the result is the two-digit
        // prefix plus 13 digits; e.g. a MODEL of length 7 adds 7 and a BOARD of length 12 adds 2.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
        String m_szAndroidID = Settings.Secure.getString(aContext.getContentResolver(), "android_id");
        String m_szWLANMAC = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface iface = interfaces.nextElement();
                // Interfaces without a name or hardware address are skipped, and enumeration order
                // decides which wlan interface is picked.
                if (iface.getName() != null && iface.getName().matches(WIFI_INTERFACE_PATTERN) && iface.getHardwareAddress() != null) {
                    m_szWLANMAC = HexUtils2.bytesToHex(iface.getHardwareAddress());
                    break;
                }
            }
        } catch (Exception e) {
            // A failure while enumerating leaves m_szWLANMAC as it was, and the rest of the ID is
            // still built.
            WhisperLinkLog.logError(TAG, "Exception when getting WiFi MAC address", e);
        }
        String m_szBTMAC = "";
        // Both Bluetooth permissions are required; without them, or when the device has no
        // adapter, the Bluetooth part stays empty.
        if (hasPermission(aContext, "android.permission.BLUETOOTH") && hasPermission(aContext, "android.permission.BLUETOOTH_ADMIN")) {
            BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (m_BluetoothAdapter != null) {
                String address = m_BluetoothAdapter.getAddress();
                // A null address becomes empty so the length log below cannot throw.
                if (address == null) {
                    address = "";
                }
                m_szBTMAC = address;
                WhisperLinkLog.logWarning(TAG, "m_szBTMAC length " + m_szBTMAC.length());
            }
        }
        // The parts are joined with no separator, so the result depends on both their values and
        // their order.
        return m_szImei + m_szDevIDShort + m_szAndroidID + m_szWLANMAC + m_szBTMAC;
    }

    /**
     * Hashes the string's bytes with MD5 and writes each of the 16 digest bytes as two hex digits,
     * giving 32 uppercase characters.
     */
    public static String md5Hex(String stringVal) {
        MessageDigest md = null;
        WhisperLinkLog.logWarning(TAG, "m_szLongID length " + stringVal.length());
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            WhisperLinkLog.logError(TAG, "MessageDigst not found", e);
        }
        md.update(stringVal.getBytes(), 0, stringVal.length());
        byte[] m = md.digest();
        String md5 = new String();
        for (byte cc : m) {
            // Masking turns the signed byte into 0..255, so -1 becomes 255 and prints ff; values
            // up to 15 get a leading zero, so 10 prints 0a, keeping two digits per byte.
            int i = cc & 255;
            if (i <= 15) {
                md5 = md5 + "0";
            }
            md5 = md5 + Integer.toHexString(i);
        }
        // Locale.US keeps the upper-casing independent of the device locale.
        return md5.toUpperCase(Locale.US);
    }

    /**
     * The same collected string always gives the same ID, so the ID stays stable while its sources
     * are unchanged.
     */
    public static String getDeviceUuid(Context aContext) {
        String m_szLongID = collectDeviceIds(aContext);
        String m_szUniqueID = md5Hex(m_szLongID);
        WhisperLinkLog.logWarning(TAG, "-------------DeviceID Generated------------:" + m_szUniqueID);
        WhisperLinkLog.logWarning(TAG, "DeviceUUID to return :" + m_szUniqueID);
        return m_szUniqueID;
    }

    /**
     * Appending the package name before hashing gives each app a different ID on the same device.
     */
    public static String getDeviceUuidWithPackage(Context aContext) {
        String m_szUniqueID = md5Hex(collectDeviceIds(aContext) + aContext.getPackageName());
        WhisperLinkLog.logWarning(TAG, "-------------DeviceID Generated------------:" + m_szUniqueID);
        WhisperLinkLog.logWarning(TAG, "DeviceUUID to return :" + m_szUniqueID);
        return m_szUniqueID;
    }

    /**
     * Returns the p2p0 interface MAC as hex, or empty when that interface is absent or the lookup
     * throws SocketException.
     */
    public static String getP2pMacAddress() {
        try {
            NetworkInterface nif = NetworkInterface.getByName(P2P_INTERFACE_NAME);
            if (nif != null) {
                return HexUtils2.bytesToHex(nif.getHardwareAddress());
            }
            return "";
        } catch (SocketException e) {
            WhisperLinkLog.logError(TAG, "Exception:", e);
            return "";
        }
    }

    /**
     * Example: MODEL Tab, SERIAL ABC12345, MANUFACTURER Maker and platform android give Tab_2345
     * (Maker android); a null serial drops the underscore part and a null platform drops the
     * trailing word.
     */
    public static String getDeviceDescription(String platform) {
        StringBuffer deviceDescription = new StringBuffer();
        deviceDescription.append(Build.MODEL);
        String serial = Build.SERIAL;
        if (serial != null) {
            deviceDescription.append("_");
            // A serial of four characters or fewer is kept whole; a longer one keeps only its last
            // four.
            if (serial.length() <= 4) {
                deviceDescription.append(serial);
            } else {
                deviceDescription.append(serial.substring(serial.length() - 4, serial.length()));
            }
        }
        deviceDescription.append(" (").append(Build.MANUFACTURER);
        if (platform != null) {
            deviceDescription.append(" ").append(platform);
        }
        deviceDescription.append(")");
        return deviceDescription.toString();
    }

    public static boolean hasPermission(Context aContext, String aPermission) {
        // 0 is PackageManager.PERMISSION_GRANTED; calling-or-self also counts the app's own
        // granted permissions.
        if (aContext.checkCallingOrSelfPermission(aPermission) == 0) {
            return true;
        }
        return false;
    }
}
