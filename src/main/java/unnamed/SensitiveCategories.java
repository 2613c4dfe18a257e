/*
 * getAll serves the categories from the JSON kept in shared preferences, and its first call in a
 * process also starts a thread that fetches them in the app's language and overwrites that copy;
 * find and isSensitive look an id up in the parsed array, and getIconResource maps an icon name to
 * a drawable.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talleza.utilities.Application;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.Views;

import mx.obbevo.R;

/**
 * The categories of sensitive content (api/content/sensible_categories), each with the warning a
 * movie of it shows. They are kept in the preferences and reloaded in the background once per run
 * of the app, so reading them never waits on the network.
 */
public class SensitiveCategories {
    /**
     * Static and set before the thread starts, so later calls in the same process skip the reload
     * even when it failed.
     */
    public static boolean refreshed = false;

    public static ServerMessage[] getAll() {
        if (!refreshed) {
            refreshed = true;
            new Thread(() -> {
                String json = MovieApi.getSensibleCategories(Application.getString(R.string.lang));
                try {
                    // Only a reply that parses to a non-null array is stored; an empty or
                    // unparsable reply keeps the old copy.
                    if (new Gson().fromJson(json, ServerMessage[].class) != null) {
                        Preferences.writeSharedPreference("sensible_categories", json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        }
        // The read does not wait for the thread above, so a first call returns what an earlier run
        // stored; an empty preference parses to null and becomes an empty array.
        ServerMessage[] categories = null;
        try {
            categories = new Gson().fromJson(Preferences.readSharedPreference("sensible_categories", ""), ServerMessage[].class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories != null ? categories : new ServerMessage[0];
    }

    /**
     * The category with this id, or null.
     */
    public static ServerMessage find(ServerMessage[] categories, String id) {
        // A null id matches nothing, and with repeated ids the first one wins.
        for (ServerMessage category : categories) {
            if (category.id != null && category.id.equals(id)) {
                return category;
            }
        }
        return null;
    }

    public static boolean isSensitive(String id) {
        return find(getAll(), id) != null;
    }

    /**
     * The drawable named by the category's icon, or the general warning sign.
     */
    public static int getIconResource(String icon) {
        // An empty name skips the lookup, and a result of 0 falls back to sensible_alert.
        int id = TextUtils.isEmpty(icon) ? 0 : Views.getResourceByString("drawable", icon);
        return id != 0 ? id : R.drawable.sensible_alert;
    }
}
