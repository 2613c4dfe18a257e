/*
 * Holds the settings the utilities code starts with. A Builder collects them through chained
 * setters, build() checks the required ones, and the constructor copies each Builder field into
 * the matching public field. Only references are copied, so the channel map and the codes array
 * stay shared with whoever passed them in.
 */
package com.talleza.utilities.configuration;

import android.content.Context;
import android.text.TextUtils;

import com.talleza.utilities.notifications.NotificationChannelCompat;

import java.util.HashMap;

public class UtilitiesConfiguration {

    public Context context;
    public String llldspdld;
    public String ludaprp;
    public HashMap<String, NotificationChannelCompat> notificationChannels;
    public boolean debugMode;
    public Class crashlyticsClass;
    public String[] analyticsCodes;
    public boolean enableAnalytics;

    /**
     * Takes every value from the Builder without checking it; only build() runs the checks, so
     * calling this constructor directly can yield a null context or empty strings.
     */
    public UtilitiesConfiguration(Builder builder) {
        this.context = builder.context;
        this.llldspdld = builder.llldspdld;
        this.ludaprp = builder.ludaprp;
        this.notificationChannels = builder.notificationChannels;
        this.debugMode = builder.debugMode;
        this.crashlyticsClass = builder.crashlyticsClass;
        this.analyticsCodes = builder.analyticsCodes;
        this.enableAnalytics = builder.enableAnalytics;
    }

    public Context getContext() {
        return context;
    }

    public String getLlldspdld() {
        return llldspdld;
    }

    public String getLudaprp() {
        return ludaprp;
    }

    public HashMap<String, NotificationChannelCompat> getPushChannels() {
        return notificationChannels;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public Class getCrashlyticsClass() {
        return crashlyticsClass;
    }

    public String[] getAnalyticsCodes() {
        return analyticsCodes;
    }

    public boolean isAnalyticsEnabled() {
        return enableAnalytics;
    }

    public static final class Builder {

        public Context context;
        public String llldspdld;
        public String ludaprp;
        public HashMap<String, NotificationChannelCompat> notificationChannels;
        public boolean debugMode;
        /**
         * Analytics starts enabled and only setEnabledAnalytics(false) turns it off, while
         * debugMode starts false.
         */
        public boolean enableAnalytics = true;
        public Class crashlyticsClass;
        public String[] analyticsCodes;

        /**
         * Keeps the application context rather than the one passed, so an Activity given here is
         * not held. A null argument throws NullPointerException here, before build() can check it.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setLlldspdld(String apiKey) {
            this.llldspdld = apiKey;
            return this;
        }

        public Builder setLudaprp(String adRollerUrl) {
            this.ludaprp = adRollerUrl;
            return this;
        }

        public Builder setPushChannels(HashMap<String, NotificationChannelCompat> notificationChannels) {
            this.notificationChannels = notificationChannels;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setCrashlyticsClass(Class crashlyticsClass) {
            this.crashlyticsClass = crashlyticsClass;
            return this;
        }

        /**
         * Called with no arguments it stores an empty array, not null; never called, the field
         * stays null. build() checks neither case.
         */
        public Builder setAnalyticsCodes(String... analyticsCodes) {
            this.analyticsCodes = analyticsCodes;
            return this;
        }

        public Builder setEnabledAnalytics(boolean enabledAnalytics) {
            this.enableAnalytics = enabledAnalytics;
            return this;

        }

        /**
         * The checks run in this order and stop at the first failure, each throwing
         * NullPointerException: context, llldspdld, channel map, ludaprp. TextUtils.isEmpty treats
         * null and "" alike, and an empty channel map fails like a null one. debugMode, the
         * crashlytics class, the analytics codes and the enable flag are optional.
         */
        public UtilitiesConfiguration build() {
            if (context == null)
                throw new NullPointerException("Context can't be null. Please use Application Context");

            if (TextUtils.isEmpty(llldspdld))
                throw new NullPointerException("llldspdld can't be null. Please pass a key");

            if (notificationChannels == null || notificationChannels.size() == 0)
                throw new NullPointerException("Debes especificar un listado de elementos NotificationChannelCompat para configurar la app");

            if (TextUtils.isEmpty(ludaprp)) {
                throw new NullPointerException("ludaprp can't be null. Please provide AdRoller url");
            }

            return new UtilitiesConfiguration(this);
        }
    }
}
