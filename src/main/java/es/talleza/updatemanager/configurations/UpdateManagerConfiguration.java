/*
 * Holds the update manager settings: the URL of the update JSON, the scheduling values, the
 * pending intent request code and the analytics trackers. The Builder supplies defaults (request
 * code 100, repeat every 12 hours, trigger value of 30 minutes, both in milliseconds) and refuses
 * an empty jsonUrl. The no-arg constructor with setters, or Gson through the annotated fields,
 * skips those defaults and that check. Trackers can be given as tracking-id strings, which
 * getAnalyticsTrackersList turns into Tracker objects on its first call.
 */
package es.talleza.updatemanager.configurations;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.talleza.utilities.TallezaUtilities;

public class UpdateManagerConfiguration {
    @Expose
    @SerializedName("servicePendingIntentRequestCode")
    public int servicePendingIntentRequestCode;
    /**
     * Not exposed to Gson and defaults to false on every construction path.
     */
    public boolean measeureAsWeb=false;

    public int getServicePendingIntentRequestCode() {
        return servicePendingIntentRequestCode;
    }

    public void setServicePendingIntentRequestCode(int servicePendingIntentRequestCode) {
        this.servicePendingIntentRequestCode = servicePendingIntentRequestCode;
    }

    public void setMeaseureAsWeb(boolean measeureAsWeb) {
        this.measeureAsWeb = measeureAsWeb;
    }

    public boolean measeureAsWeb() {
        return measeureAsWeb;
    }

    @Expose
    @SerializedName("jsonUrl")
    public String jsonUrl;

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String json) {
        this.jsonUrl = json;
    }

    @Expose
    @SerializedName("repeatFrequency")
    public long repeatFrequency;

    public long getRepeatFrequency() {
        return repeatFrequency;
    }

    public void setRepeatFrequency(long repeatFrequency) {
        this.repeatFrequency = repeatFrequency;
    }

    @Expose
    @SerializedName("triggerAtMillis")
    public long triggerAtMillis;

    public long getTriggerAtMillis() {
        return triggerAtMillis;
    }

    public void setTriggerAtMillis(long triggerAtMillis) {
        this.triggerAtMillis = triggerAtMillis;
    }

    public ArrayList<Tracker> analyticsTrackersList;
    /**
     * Tracking ids (UA-...) of the trackers, for a configuration made without the Builder.
     */
    public ArrayList<String> analyticsTrackersStringList;

    public ArrayList<Tracker> getAnalyticsTrackersList() {
        // The tracker list is built lazily, and only once. If it was already set, for example by
        // the Builder, the strings are ignored. If both lists are null, the result is null. An
        // empty string list gives a cached empty list.
        if (analyticsTrackersList == null && analyticsTrackersStringList != null) {
            analyticsTrackersList = new ArrayList<>();
            for (String trackingId : analyticsTrackersStringList) {
                // Each id gets a new Tracker from GoogleAnalytics, which needs
                // TallezaUtilities.context to be set before the first call.
                analyticsTrackersList.add(GoogleAnalytics.getInstance(TallezaUtilities.context).newTracker(trackingId));
            }
        }
        return analyticsTrackersList;
    }

    /**
     * Setting null lets the next getter call build the list from the strings again.
     */
    public void setAnalyticsTrackersList(ArrayList<Tracker> analyticsTrackersList) {
        this.analyticsTrackersList = analyticsTrackersList;
    }

    public UpdateManagerConfiguration() {
    }

    /**
     * The builder's tracker list is assigned by reference, so both objects share it afterwards.
     * The string list is never filled on this path.
     */
    public UpdateManagerConfiguration(Builder builder) {
        servicePendingIntentRequestCode = builder.servicePendingIntentRequestCode;
        jsonUrl = builder.jsonUrl;
        repeatFrequency = builder.repeatFrequency;
        triggerAtMillis = builder.triggerAtMillis;
        analyticsTrackersList = builder.analyticsTrackersList;
        measeureAsWeb = builder.measeureAsWeb;

        // TextUtils.isEmpty is true for both null and "", so new Builder().build() with no
        // setJsonUrl call throws the NullPointerException.
        if (TextUtils.isEmpty(jsonUrl)) {
            throw new NullPointerException("jsonUrl can't be empty");
        }
    }

    public static final class Builder {
        /**
         * No setter exists for this value, so callers change it by writing the public field.
         */
        public int servicePendingIntentRequestCode = 100;
        public String jsonUrl;
        public long repeatFrequency = TimeUnit.HOURS.toMillis(12);
        public long triggerAtMillis = TimeUnit.MINUTES.toMillis(30);
        public ArrayList<Tracker> analyticsTrackersList;
        public boolean measeureAsWeb=false;

        /**
         * <pre>
         * {
         "apk": "http://downloads.example/catsdontmeow.apk",
         "ok_button": "Instalar la actualización",
         "help_button": "¿Ayuda?",
         "help_button_url": "http://downloads.example",
         "cancel_button": "Cancelar",
         "mandatory_update": 0,
         "disable_version": 1620,
         "version": 1635,
         "package_to_uninstall": "packageNameToUninstall",
         "alternate_apk": "http://downloads.example/catsdontways.apk",
         "popup_title": "Title",
         "popup_content": "<html><body>Purple people eater!<br><br><ul><li><b>cat name 1</b></li><li><b>other cat name</b></li><li><b>cat cat</b></li></ul></body></html>"
         }
         </pre>
         */
        public Builder setJsonUrl(String json) {
            // The URL is only stored here and is checked when build() runs.
            jsonUrl = json;
            return this;
        }

        public Builder setRepeatFrequency(long repeatFrequency) {
            this.repeatFrequency = repeatFrequency;
            return this;
        }

        public Builder setTriggerAtMillis(long triggerAtMillis) {
            this.triggerAtMillis = triggerAtMillis;
            return this;
        }

        public Builder setAnalyticsTrackersList(ArrayList<Tracker> analyticsTrackersList) {
            this.analyticsTrackersList = analyticsTrackersList;
            return this;
        }

        public Builder setMeaseureAsWeb(boolean measeureAsWeb) {
            this.measeureAsWeb = measeureAsWeb;
            return this;
        }

        public UpdateManagerConfiguration build() {
            return new UpdateManagerConfiguration(this);
        }
    }
}
