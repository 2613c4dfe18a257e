/*
 * Holds four strings describing an app, and can merge them field by field into another instance or
 * render them through ParamFormatter.format as a keyed map. mergeTo casts its argument to AppInfo2
 * and passes it to mergeInto. mergeInto copies only non-empty values, so the target keeps its own
 * value wherever this instance holds null or an empty string.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

@CallerOverride
public final class AppInfo2 extends ParamFormatter {
    public String appName;
    public String appVersion;
    public String appId;
    public String appInstallerId;

    public AppInfo2() {
    }

    public final String getAppName() {
        return this.appName;
    }

    @Override
    public final void mergeTo(ParamFormatter other) {
        // Passing any other ParamFormatter subtype fails here with a ClassCastException.
        this.mergeInto((AppInfo2) other);
    }

    public final void mergeInto(AppInfo2 appInfo2) {
        // Example: if this.appName is null and the target's is "X", the target keeps "X"; if
        // this.appName is "Y", the target ends up with "Y".
        if(!TextUtils.isEmpty(appName))
            appInfo2.appName = this.appName;

        if(!TextUtils.isEmpty(appVersion))
            appInfo2.appVersion = this.appVersion;

        if(!TextUtils.isEmpty(appId))
            appInfo2.appId = this.appId;

        if(!TextUtils.isEmpty(appInstallerId))
            appInfo2.appInstallerId = this.appInstallerId;

    }

    public final void setAppName(String name) {
        appName = name;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public final String getAppId() {
        return appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getAppInstallerId() {
        return appInstallerId;
    }

    public final void setAppInstallerId(String appInstallerId) {
        this.appInstallerId = appInstallerId;
    }

    @Override
    public final String toString() {
        // Null fields are still put in the map, so they reach the formatter as keys with null
        // values.
        Map map = new HashMap();
        map.put("appName", appName);
        map.put("appVersion", appVersion);
        map.put("appId", appId);
        map.put("appInstallerId", appInstallerId);
        return ParamFormatter.format((Object) map);
    }
}
