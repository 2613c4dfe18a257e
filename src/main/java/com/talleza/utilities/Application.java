/*
 * Reads facts about the running app (strings, resources, package name, version, user kind) and
 * wipes its data, all through the shared TallezaUtilities.context, which must be set before any
 * call. The wipe first empties every shared preferences file through the preferences API, so
 * preference objects already loaded in memory also read empty afterwards, then deletes the data
 * folder's contents recursively. The finishing variants then start TallezaExitAppActivity on a
 * cleared task, so no old screen survives.
 */
package com.talleza.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.talleza.utilities.activities.TallezaExitAppActivity;

import java.io.File;

/**
 * The running app, seen through TallezaUtilities.context: its resources, version, users, and
 * wiping its data.
 */
public class Application {

    public static String getString(int resId) {
        return TallezaUtilities.context.getString(resId);
    }

    public static Resources getResources() {
        return TallezaUtilities.context.getResources();
    }

    public static PackageManager getPackageManager() {
        return TallezaUtilities.context.getPackageManager();
    }

    public static String getPackageName() {
        return TallezaUtilities.context.getPackageName();
    }

    /**
     * The version code of the installed package, or 0 when the package manager cannot find this
     * package's own info.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The version name, or an empty string when the package info cannot be found.
     */
    public static String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAdminUser() {
        return Emails.isAdminUser(null);
    }

    public static boolean isDeveloper() {
        return Emails.isDeveloper(null);
    }

    public static boolean isADevelopUser() {
        return Emails.isADevelopUser(null);
    }

    /**
     * The answer comes from System.isPackageInstalled for this one package name alone.
     */
    public static boolean isGooglePlayServicesAvailableAndInstallable() {
        return System.isPackageInstalled("com.google.android.gms");
    }

    /**
     * Starts the app again from its launcher screen, on a fresh task.
     */
    public static void doRestart() {
        // Relies on the app having a launcher activity: with none, the platform returns null here
        // and addFlags throws a NullPointerException.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // NEW_TASK is needed because the application context is not an activity; CLEAR_TASK
        // removes the app's existing screens, so the launcher screen starts alone.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TallezaUtilities.context.startActivity(launch);
    }

    /**
     * Empties every shared preferences file, then deletes the app's files, caches and databases
     * (all of its data folder but the native libraries).
     */
    public static void clearApplicationDataAndPreferences() {
        File dataDir = new File(TallezaUtilities.context.getApplicationInfo().dataDir);
        // list() returns null when the folder does not exist, as for an app that never wrote a
        // preference, hence the check.
        String[] preferenceFiles = new File(dataDir, "shared_prefs").list();
        if (preferenceFiles != null) {
            for (String name : preferenceFiles) {
                if (name.endsWith(".xml")) {
                    // A file named "settings.xml" is opened by the name "settings", since the
                    // substring drops the 4 characters of ".xml". commit() writes synchronously,
                    // so the files are settled before they are deleted below.
                    TallezaUtilities.context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE).edit().clear().commit();
                }
            }
        }
        File[] children = dataDir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Only the top level is filtered, so a folder named lib deeper down is still
                // deleted.
                if (!child.getName().equals("lib")) {
                    delete(child);
                }
            }
        }
    }

    /**
     * Depth-first: children go before their folder, since File.delete only removes an empty
     * directory. The boolean result of delete is dropped, so a file that cannot be deleted is
     * passed over silently.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Wipes the app's data and closes all of its screens.
     */
    public static void clearApplicationDataAndFinish() {
        clearApplicationDataAndPreferences();
        // Starts the exit screen from the application context, which is why getExitIntent adds
        // NEW_TASK.
        TallezaUtilities.context.startActivity(getExitIntent(TallezaUtilities.context));
    }

    public static void clearApplicationDataAndFinish(Activity activity) {
        clearApplicationDataAndPreferences();
        activity.startActivity(getExitIntent(activity));
        // Unlike the variant above, this one also finishes the calling activity after starting the
        // exit screen.
        activity.finish();
    }

    private static Intent getExitIntent(Context context) {
        // CLEAR_TASK together with NEW_TASK removes every activity in the app's task, leaving only
        // TallezaExitAppActivity.
        return new Intent(context, TallezaExitAppActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
