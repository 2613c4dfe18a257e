package unnamed;

import android.os.Environment;

import com.talleza.utilities.Preferences;

/**
 * The download settings that the download screens and the link listeners share: which download
 * manager takes a link, and the folder that downloads go to when none is chosen.
 */
public class DownloadUtils2 {
    /** Written by the download settings screen (PreferencesFragment). */
    public static final String YP_DOWNLOAD_MANAGER_KEY = "download_manager_use_app";
    public static final String DOWNLOAD_DIRECTORY_KEY = "download_directory";

    /** True when links are downloaded by the app itself, false when they go to another app. */
    public static boolean isYpDownloadManager() {
        return Preferences.readSharedPreference(YP_DOWNLOAD_MANAGER_KEY, Boolean.TRUE);
    }

    public static String getDownloadDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }
}
