/*
 * Holds process-wide static state for the utilities library: app context, debug flag, API address,
 * analytics trackers and notification channels. init(UtilitiesConfiguration) fills all of it,
 * builds one analytics tracker per configured code and then registers the notification channels,
 * so it has to run before the getters or createNotificationChannel are used. The lighter
 * init(Context, boolean) sets only the context and the debug flag. The constructor throws, so the
 * class is only ever used through its static members.
 */
package com.talleza.utilities;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AppCompatDelegate;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.talleza.utilities.configuration.UtilitiesConfiguration;
import com.talleza.utilities.notifications.NotificationChannelCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("StaticFieldLeak")
public class TallezaUtilities {
    /**
     * Set by both init overloads; the configuration overload stores configuration.getContext() as
     * given, while the other stores the application context.
     */
    public static Context context;
    public static boolean isDebugMode;
    public static String configurationParam;
    public static UtilitiesConfiguration configuration;
    public static String ApiUri;
    public static ArrayList<Tracker> trackers = new ArrayList<>();
    /**
     * Starts empty, so the channel loops iterate nothing before init; the configuration overload
     * replaces it with the configuration's map.
     */
    public static HashMap<String,NotificationChannelCompat> notificationChannels = new HashMap<>();


    public static final String USER_EMAIL_PREF_KEY_NEW = "munutusmev2";
    public static final String USER_EMAIL_PREF_GSON = "munutusmegson";

    public static ArrayList<String> UserEmails;
    public static String UserEmail;

    public static DiskInstanceSaver diskInstanceSaver = new DiskInstanceSaver();


    /**
     * Always throws, which blocks instantiation.
     */
    public TallezaUtilities(){
        throw new UnsupportedOperationException("UtilitiesConfiguration not setted");
    }

    /**
     * Context is assigned first because the analytics loop and createNotificationChannel both read
     * it. The trackers list is never cleared, so a second call appends a second set of trackers.
     */
    public static void init(UtilitiesConfiguration configuration){
        context = configuration.getContext();
        configurationParam = configuration.getLlldspdld();
        notificationChannels = configuration.getPushChannels();
        ApiUri = configuration.getLudaprp();
        isDebugMode = configuration.isDebugMode();
        TallezaUtilities.configuration = configuration;
        if(configuration.getCrashlyticsClass() != null){
            Logs.getInstance(configuration.getCrashlyticsClass());
        }

        // Trackers are built only when codes exist and analytics is enabled. A code that throws is
        // printed and skipped, and the remaining codes still get trackers.
        if(configuration.getAnalyticsCodes() != null && configuration.getAnalyticsCodes().length > 0 &&
                configuration.isAnalyticsEnabled()){
            for(String analyticsCode: configuration.getAnalyticsCodes()){
                try {
                    GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
                    GoogleAnalytics.getInstance(context).setLocalDispatchPeriod(10);
                    Tracker tracker = analytics.newTracker(analyticsCode);
                    // Per the analytics library, 70 means 70 percent of hits are sampled, and the
                    // dispatch period above is 10 seconds.
                    tracker.setSampleRate(70d);
                    tracker.enableAdvertisingIdCollection(false);
                    tracker.enableExceptionReporting(false);
                    trackers.add(tracker);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        createNotificationChannel();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Leaves configuration, API address, channels and trackers at whatever they already hold,
     * which is null or empty if the configuration overload never ran.
     */
    public static void init(Context context, boolean debugMode){
        TallezaUtilities.context = context.getApplicationContext();
        TallezaUtilities.isDebugMode = debugMode;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    public static void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        try {
            // Below API 26 no channel work happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                for (Map.Entry<String, NotificationChannelCompat> notificationChannel : notificationChannels.entrySet()) {

                    NotificationChannelCompat channel = notificationChannel.getValue();
                    NotificationChannel newChannel = new NotificationChannel(channel.getId(), channel.name, channel.importance);
                    newChannel.setDescription(channel.description);
                    // Lights and sound both follow the vibrate flag, so a non-vibrating channel
                    // also gets no sound.
                    newChannel.enableLights(channel.vibrate);
                    newChannel.setLightColor(Color.RED);
                    newChannel.enableVibration(channel.vibrate);

                    if (!channel.vibrate) {
                        newChannel.setSound(null, null);
                    }

                    NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

                    if (notificationManager != null) {
                        // For each entry the old id is deleted first; then the current id is
                        // deleted when unregister is set, otherwise the channel is created. The
                        // surrounding try wraps the whole loop, so one exception stops the
                        // remaining channels.
                        notificationManager.deleteNotificationChannel(channel.getOldId());
                        if (channel.unregister) {
                            notificationManager.deleteNotificationChannel(channel.getId());
                        } else {
                            notificationManager.createNotificationChannel(newChannel);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static HashMap<String,NotificationChannelCompat> getNotificationChannels(){
        return notificationChannels;
    }

    /**
     * HashMap iteration order is unspecified, so if several channels are flagged, which one is
     * returned is not defined; returns null when none is flagged.
     */
    public static NotificationChannelCompat getNotificationChannelForUpdateManager(){
        for (Map.Entry<String, NotificationChannelCompat> notificationChannel : notificationChannels.entrySet()) {
            NotificationChannelCompat notificationChannelCompat = notificationChannel.getValue();
            if(notificationChannelCompat.forUpdateManager){
                return  notificationChannelCompat;
            }
        }
        return null;
    }

    public static String getConfigurationParam() {
        return configurationParam;
    }

    public static String getApiUri() {
        return ApiUri;
    }

    public static ArrayList<Tracker> getTrackers(){
        // The empty list returned for null is new and not stored in the field.
        return trackers == null ? new ArrayList<Tracker>() : trackers;
    }

    /**
     * For filename "a.json" the result is the external storage path plus
     * "/.rsc/androidsecurea.json", since no separator is added before the filename. The mkdirs
     * result is ignored, and any exception yields null.
     */
    public static String getConfigBackupPath(String filename) {
        try {
            String path = Environment.getExternalStorageDirectory() + "/"+".rsc";
            File directory = new File(path);
            directory.mkdirs();
            return new File(directory.getAbsolutePath(), "androidsecure"+ filename).getAbsolutePath();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


}
