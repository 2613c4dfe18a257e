/*
 * Describes a notification channel by name, description, importance and flags, and derives its id
 * as the md5 of the name, while getOldId keeps the bare name as the earlier id. The nested enum
 * maps levels 1 to 5 onto the NotificationManager importance constants on Android O and later. It
 * passes the raw number through on older versions.
 */
package com.talleza.utilities.notifications;

import android.app.NotificationManager;
import android.os.Build;

import com.talleza.utilities.Strings;

public class NotificationChannelCompat {
    public String name;
    public String description;
    /**
     * Raw importance number, stored by the constructor exactly as given with no mapping through
     * Importances.
     */
    public int importance;
    public boolean forUpdateManager;
    public boolean vibrate;
    /**
     * When set, the channel is deleted instead of created.
     */
    public boolean unregister;

    public enum Importances {
        IMPORTANCE_MIN(1),
        IMPORTANCE_LOW(2),
        IMPORTANCE_DEFAULT(3),
        IMPORTANCE_HIGH(4),
        IMPORTANCE_MAX(5);


        public int importance;

        Importances(int importance) {
            this.importance = importance;
        }

        public int getImportance() {
            // Below O the enum's own number, 1 to 5, is returned as is instead of a platform
            // constant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                switch (importance) {
                    case 1:
                        return NotificationManager.IMPORTANCE_MIN;
                    case 2:
                        return NotificationManager.IMPORTANCE_LOW;
                    case 3:
                        return NotificationManager.IMPORTANCE_DEFAULT;
                    case 4:
                        return NotificationManager.IMPORTANCE_HIGH;
                    case 5:
                        return NotificationManager.IMPORTANCE_MAX;
                    default:
                        return importance;
                }
            } else {
                return importance;
            }
        }
    }

    public NotificationChannelCompat(String name, String description, int importance, boolean forUpdateManager, boolean vibrate) {
        this.name = name;
        this.description = description;
        this.importance = importance;
        this.forUpdateManager = forUpdateManager;
        this.vibrate = vibrate;
    }

    public String getId() {
        // Equal names give equal ids, so two channels sharing a name map to one id.
        return Strings.md5(name);
    }

    /**
     * The id that the channel had before ids were md5 of the name: the name itself.
     */
    public String getOldId() {
        return name;
    }
}
