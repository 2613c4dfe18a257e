/*
 * Reads the player's settings from the app's default SharedPreferences and writes one of them, the
 * last directory. Every getter looks up its key from a string resource on each call, so a changed
 * preference shows up on the next read. Every boolean setting defaults to false when unset.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talleza.utilities.Application;
import com.talleza.utilities.TallezaUtilities;

import es.talleza.player.R;

public class PlayerPreferences {
    /**
     * These are the named results of getPlayerType. It returns the stored number as it is, so a
     * stored value outside 0 to 3 also comes back unchanged.
     */
    public static final int PLAYER_TYPE_0 = 0;
    public static final int PLAYER_TYPE_1 = 1;
    public static final int PLAYER_TYPE_2 = 2;
    public static final int PLAYER_TYPE_3 = 3;

    /**
     * Assigned once in the constructor; every getter and the setter read and write through it.
     */
    public SharedPreferences preferences;

    public PlayerPreferences() {
        // TallezaUtilities.context must already be set before this object is constructed.
        preferences = PreferenceManager.getDefaultSharedPreferences(TallezaUtilities.context);
    }

    public boolean isBackgroundPlayEnabled() {
        String key = Application.getString(R.string.pref_key_enable_background_play);
        return preferences.getBoolean(key, false);
    }

    public int getPlayerType() {
        String key = Application.getString(R.string.pref_key_player);
        // An unset key yields "", which Integer.valueOf rejects, so the fallback below applies.
        // For example, "2" gives 2, while "" or "abc" gives PLAYER_TYPE_0.
        String type = preferences.getString(key, "");
        try {
            return Integer.valueOf(type);
        } catch (NumberFormatException ignored) {
            return PLAYER_TYPE_0;
        }
    }

    public boolean isMediaCodecEnabled() {
        String key = Application.getString(R.string.pref_key_using_media_codec);
        return preferences.getBoolean(key, false);
    }

    public boolean isMediaCodecAutoRotate() {
        String key = Application.getString(R.string.pref_key_using_media_codec_auto_rotate);
        return preferences.getBoolean(key, false);
    }

    public boolean isMediaCodecResolutionChangeHandled() {
        String key = Application.getString(R.string.pref_key_media_codec_handle_resolution_change);
        return preferences.getBoolean(key, false);
    }

    public boolean isOpenSlEsEnabled() {
        String key = Application.getString(R.string.pref_key_using_opensl_es);
        return preferences.getBoolean(key, false);
    }

    public boolean isNoViewEnabled() {
        String key = Application.getString(R.string.pref_key_enable_no_view);
        return preferences.getBoolean(key, false);
    }

    public boolean isSurfaceViewEnabled() {
        String key = Application.getString(R.string.pref_key_enable_surface_view);
        return preferences.getBoolean(key, false);
    }

    public boolean isTextureViewEnabled() {
        String key = Application.getString(R.string.pref_key_enable_texture_view);
        return preferences.getBoolean(key, false);
    }

    public boolean isDetachedSurfaceTextureEnabled() {
        String key = Application.getString(R.string.pref_key_enable_detached_surface_texture);
        return preferences.getBoolean(key, false);
    }

    public boolean isMediaDataSourceEnabled() {
        String key = Application.getString(R.string.pref_key_using_mediadatasource);
        return preferences.getBoolean(key, false);
    }

    public String getLastDirectory() {
        String key = Application.getString(R.string.pref_key_last_directory);
        // Falls back to the root path "/" when no directory has been saved yet.
        return preferences.getString(key, "/");
    }

    public void setLastDirectory(String path) {
        String key = Application.getString(R.string.pref_key_last_directory);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next getLastDirectory call already sees the new path.
        preferences.edit().putString(key, path).apply();
    }
}
