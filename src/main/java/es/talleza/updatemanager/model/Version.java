/*
 * Describes one update, parsed by Gson from JSON whose keys map to fields through @SerializedName.
 * getUpdateJsonOnline fetches the configured jsonUrl when connected, parses it and caches the raw
 * string under UpdateManager's getUpdateModelKey. getUpdateJsonOffline parses that cached string
 * and can fall back to the online fetch. deleteJsonOffline clears it. Both readers return null
 * instead of throwing when anything fails.
 */
package es.talleza.updatemanager.model;

import android.text.TextUtils;

import com.talleza.utilities.Connection;
import com.talleza.utilities.DiskCache;

import es.talleza.rescuelib.utils.NetworkHelper;

import unnamed.CacheKeys;
import com.google.gson.Gson;
import unnamed.UpdateManager;
import com.google.gson.annotations.SerializedName;

public class Version {

    @SerializedName("version")
    public int version;
    @SerializedName("apk")
    public String apkUrl;
    @SerializedName("alternate_apk")
    public String alternate_apk;
    @SerializedName("disable_version")
    public int disableVersion;
    @SerializedName("mandatory_update")
    public int isMandatoryUpdate;
    @SerializedName("package_to_uninstall")
    public String packageToUninstall;
    @SerializedName("ok_button")
    public String okButtonLabel;
    @SerializedName("help_button")
    public String helpButtonLabel;
    @SerializedName("help_button_url")
    public String helpButtonUrl;
    @SerializedName("cancel_button")
    public String cancelButtonLabel;
    @SerializedName("popup_title")
    public String popupTitle;
    @SerializedName("popup_content")
    public String popupContent;

    public static Version getUpdateJsonOnline() {
        Version version = null;
        try {
            // Without a connection, the method returns null and leaves the cache as it is.
            if (Connection.isConnected()) {
                String modelStr = NetworkHelper.Get(UpdateManager.getInstance().getConfiguration().getJsonUrl());
                if (!TextUtils.isEmpty(modelStr)) {
                    // The body is parsed before it is cached, so malformed JSON throws into the
                    // catch and never replaces the cached copy.
                    version = new Gson().fromJson(modelStr, Version.class);
                    // 60 * 60 * 2 is 7,200 seconds, so the copy lasts two hours. That is the same
                    // seconds unit as the one-day 86,400 used in the update dialog.
                    DiskCache.get().put(UpdateManager.getInstance().getUpdateModelKey(), modelStr, 60 * 60 * 2);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return version;
    }

    /**
     * A Boolean null is unboxed only when the cache is empty, and the resulting exception is
     * caught, so the method returns null.
     */
    public static Version getUpdateJsonOffline(Boolean tryWebIfFail) {
        Version version = null;
        try {
            String modelStr = DiskCache.get().getAsString(UpdateManager.getInstance().getUpdateModelKey());
            // A cache hit is parsed directly and never goes online, even when tryWebIfFail is
            // true.
            if (!TextUtils.isEmpty(modelStr)) {
                version = new Gson().fromJson(modelStr, Version.class);
            } else if (tryWebIfFail)
                version = Version.getUpdateJsonOnline();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static void deleteJsonOffline(){
        // Once this runs, every offline read returns null until the next successful online fetch
        // caches the description again.
        DiskCache.get().remove(UpdateManager.getInstance().getUpdateModelKey());
    }
}
