/*
 * Gathers device and app facts: a multi-line diagnostic report, package and permission checks,
 * account email lookup, launcher activity lookup and a hashed device identifier. Several methods
 * read the shared TallezaUtilities.context, so it must be set before they are called.
 * getSystemEmails uses permissionIsDeclared to decide whether accounts may be read, and falls back
 * to the Emails helper when nothing matches.
 */
package com.talleza.utilities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Patterns;

import com.talleza.utilities.model.GeoIp;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class System {
    public static String getMobileDeviceInfo() {
        GeoIp geoIp = Geo.getGeoIp();
        StringBuffer buffer = new StringBuffer();

        // The three location lines appear only when Geo.getGeoIp returns a result; the device and
        // app lines follow in every case.
        if(geoIp != null) {
            buffer.append("User country: " + geoIp.country + " (" + geoIp.countryCode + ")\n");
            buffer.append("User ISP: " + geoIp.ispOrg + " (" + geoIp.isp + ")\n");
            buffer.append("User IP: " + geoIp.ip + "\n");
        }

        // java.lang.System is written out in full because this class's own name, System, hides it.
        buffer.append("Operative System: " + java.lang.System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")\n");
        buffer.append("Api Level: " + Build.VERSION.SDK_INT + "\n");
        buffer.append("Device: " + Build.DEVICE + "\n");
        buffer.append("Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")\n");
        buffer.append("Connection: " + Connection.getConnectionType() + "\n");
        buffer.append("App Version: " + Application.getVersionCode() + " ( " + Application.getPackageName() + " )\n");

        return buffer.toString();
    }

    public static Boolean isPackageInstalled(String packagename) {
        PackageManager packageManager = TallezaUtilities.context.getApplicationContext().getPackageManager();

        // Whether the package exists is judged by getApplicationInfo succeeding;
        // NameNotFoundException is the signal that it is not installed.
        try {
            packageManager.getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getUserSystemEmail() {
        return Emails.getUserEmail();
    }

    public static boolean permissionIsDeclared(String permission, String loggingTag) {
        boolean permissionIsDeclared = false;
        try {
            PackageInfo info = Application.getPackageManager().getPackageInfo(Application.getPackageName(), PackageManager.GET_PERMISSIONS);
            // Scans the manifest's requested permissions in order and stops at the first exact
            // match; if the package lookup throws, the result stays false.
            for (final String requestedPermission : info.requestedPermissions) {
                if (requestedPermission.equals(permission)) {
                    permissionIsDeclared = true;
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return permissionIsDeclared;
    }

    public static ArrayList<String> getSystemEmails() {
        ArrayList<String> mailsList = new ArrayList<String>();
        try {
            // Accounts are read only when GET_ACCOUNTS is declared; if the lookup throws, the list
            // keeps whatever was collected before the exception.
            if (permissionIsDeclared(Manifest.permission.GET_ACCOUNTS, "getSystemEmails")) {
                Pattern gmailPattern = Patterns.EMAIL_ADDRESS;
                Account[] accounts = AccountManager.get(TallezaUtilities.context).getAccounts();
                for (Account account : accounts) {
                    // Only account names that match the email-address pattern are kept.
                    if (gmailPattern.matcher(account.name).matches()) {
                        mailsList.add(account.name);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty result is replaced by the single value from getUserSystemEmail, so the returned
        // list always has at least one element.
        if (mailsList.size() == 0) {
            mailsList.add(getUserSystemEmail());
        }
        return mailsList;
    }

    public static String getLauncherActivity(String packageName) {
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> activities = Application.getPackageManager().queryIntentActivities(intent, 0);
        // Of all launcher-category activities, the first whose package matches is returned; null
        // means the package has no launcher entry.
        for (final ResolveInfo app : activities) {
            if (app.activityInfo.packageName.equals(packageName)) {
                return app.activityInfo.name;
            }
        }
        return null;
    }

    public static void exit(int returnCode) {
        java.lang.System.exit(returnCode);
    }

    public static long currentTimeMillis() {
        return java.lang.System.currentTimeMillis();
    }

    public static String getUniqueDeviceId(){
        String androidId = "";
        try {
            // If reading ANDROID_ID throws, androidId keeps its initial value and only the build
            // fields vary the input.
            androidId = Settings.Secure.getString(TallezaUtilities.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){}
        // The hash input is ANDROID_ID followed by seven Build fields, joined without separators
        // before being passed to Strings.md5.
        return Strings.md5(androidId+Build.MANUFACTURER+Build.BOARD+Build.BRAND+Build.DISPLAY+Build.FINGERPRINT+Build.MODEL+Build.ID);
    }
}
