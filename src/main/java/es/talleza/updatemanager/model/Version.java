package es.talleza.updatemanager.model;

import android.text.TextUtils;

import com.talleza.utilities.Connection;
import com.talleza.utilities.DiskCache;

import es.talleza.rescuelib.utils.NetworkHelper;

import unnamed.CacheKeys;
import unnamed.TZa;
import unnamed.UpdateManager;
import unnamed.o_a;

public class Version {

    @o_a("version")
    public int version;
    @o_a("apk")
    public String apkUrl;
    @o_a("alternate_apk")
    public String alternate_apk;
    @o_a("disable_version")
    public int disableVersion;
    @o_a("mandatory_update")
    public int isMandatoryUpdate;
    @o_a("package_to_uninstall")
    public String packageToUninstall;
    @o_a("ok_button")
    public String okButtonLabel;
    @o_a("help_button")
    public String helpButtonLabel;
    @o_a("help_button_url")
    public String helpButtonUrl;
    @o_a("cancel_button")
    public String cancelButtonLabel;
    @o_a("popup_title")
    public String popupTitle;
    @o_a("popup_content")
    public String popupContent;

    public static Version getUpdateJsonOnline() {
        Version version = null;
        try {
            if (Connection.isConnected()) {
                String modelStr = NetworkHelper.Get(UpdateManager.getInstance().getConfiguration().getJsonUrl());
                if (!TextUtils.isEmpty(modelStr)) {
                    version = new TZa().a(modelStr, Version.class);
                    DiskCache.get().put(UpdateManager.getInstance().getUpdateModelKey(), modelStr, 60 * 60 * 2);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return version;
    }

    public static Version getUpdateJsonOffline(Boolean tryWebIfFail) {
        Version version = null;
        try {
            String modelStr = DiskCache.get().getAsString(UpdateManager.getInstance().getUpdateModelKey());
            if (!TextUtils.isEmpty(modelStr)) {
                version = new TZa().a(modelStr, Version.class);
            } else if (tryWebIfFail)
                version = Version.getUpdateJsonOnline();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static void deleteJsonOffline(){
        DiskCache.get().remove(UpdateManager.getInstance().getUpdateModelKey());
    }
}
