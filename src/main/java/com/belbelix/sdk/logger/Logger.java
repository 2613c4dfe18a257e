package com.belbelix.sdk.logger;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.belbelix.sdk.base.RemoteLoggerSettings;
import com.belbelix.sdk.consts.SDK;
import com.belbelix.sdk.device.AdvertisingIdInfoRetriever;
import com.belbelix.sdk.device.DeviceUtils;
import com.belbelix.sdk.device.StaticDeviceData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Process-wide facade. Each call goes to the device channel, filtered by its own level, and to the
 * remote channel when one is configured.
 */
public class Logger {

    @NonNull
    public final ReentrantReadWriteLock lock;

    @NonNull
    public final DeviceLogChannel deviceChannel;


    /**
     * Null until setSettings succeeds with a level, and again after null settings. Read under the
     * read lock and replaced under the write lock.
     */
    @Nullable
    public RemoteChannel serverChannel;


    private Logger() {
        // Logging threads share the read lock, so they do not block each other. They only wait
        // while setSettings swaps the remote channel.
        this.lock = new ReentrantReadWriteLock(true);
        this.deviceChannel = new DeviceLogChannel();
    }




    /**
     * Logs a debug message with a {@link java.lang.Throwable} stacktrace . This message will be
     * logged on device, if debug mode is enabled, as well as in the server, if remote logger is
     * instantiated in proper log level.
     *
     * @param message A human readable meaningful description, used as the message
     * @param e       {@link java.lang.Throwable} instance.
     */
    @Keep
    public static void debug(@NonNull String message, @NonNull Throwable e) {
        // The stack trace reaches the server under the meta key "exception", not "stacktrace".
        instance().logDebug(message, e);
    }

    /**
     * Logs a debug message. This message will be logged on device, if debug mode is enabled, as
     * well as in the server, if remote logger is instantiated in proper log level.
     *
     * @param message A human readable meaningful description, used as the message
     * @param extra   A pair of meta keys and values. Must be even. This array could be nullable
     */
    @Keep
    public static void debug(@NonNull String message, @Nullable String... extra) {
        instance().logDebug(message, extra);
    }

    /**
     * Logs an error message. This message will be logged on device, regardless debug mode is
     * enabled or not, as well as in the server, if remote logger is instantiated in proper log
     * level.
     *
     * @param message   A human readable meaningful description, used as the message
     * @param throwable Optional, throwable stacktrace
     * @param extra     A pair of meta keys and values. Must be even
     */
    @Keep
    public static void error(@NonNull String message,
                             @Nullable Throwable throwable,
                             @Nullable String... extra) {
        instance().logError(message, throwable, extra);
    }


    /**
     * Logs an error message. This message will be logged on device, regardless debug mode is
     * enabled or not, as well as in the server, if remote logger is instantiated in proper log
     * level.
     *
     * @param message A human readable meaningful description, used as the message
     * @param extra   A pair of meta keys and values. Must be even
     */
    @Keep
    public static void error(@NonNull String message, @Nullable String... extra) {
        error(message, null, extra);
    }


    /**
     * Logs an informational message. This message will be logged on device, if debug mode is
     * enabled, as well as in the server, if remote logger is instantiated in proper log level.
     *
     * @param message A human readable meaningful description, used as the message
     * @param extra   A pair of meta keys and values. Must be even
     */
    @Keep
    public static void info(@NonNull String message, @Nullable String... extra) {
        instance().logInfo(message, extra);
    }


    /**
     * Logs messages which are never written to the device log. These messages will be logged
     * on remote server, if remote logger is instantiated in
     * {@link com.belbelix.sdk.logger.LogLevel#PRIVATE} log level
     *
     * @param message A human readable meaningful description, used as the message
     * @param extra   A pair of meta keys and values. Must be even
     */
    public static void internal(@NonNull String message,  @Nullable String... extra) {
        instance().logInternal(message, extra);
    }

    /**
     * Static method to get an instance of the {@link Logger}
     *
     * @return The {@link Logger} instance
     */
    @NonNull
    public static Logger instance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns information about device's channel debug mode
     *
     * @return True if debugging is enabled on device, or false
     */
    @Keep
    public static boolean isDebugMode() {
        return instance().isDeviceChannelInDebugMode();
    }


    /**
     * True only when the level is exactly DEBUG. VERBOSE or PRIVATE returns false even though more
     * is printed.
     */
    private boolean isDeviceChannelInDebugMode() {
        return deviceChannel.getLevel() == LogLevel.DEBUG;
    }

    private void logDebug(@NonNull String message, @NonNull Throwable e) {
        // The stack trace is passed as a key/value pair because this device method takes no
        // Throwable.
        deviceChannel.logDebug(message, "exception", Log.getStackTraceString(e));
        serverLog(LogLevel.DEBUG, message, null,
                "exception", Log.getStackTraceString(e));
    }


    private void logDebug(@NonNull String message, @Nullable String... extra) {
        deviceChannel.logDebug(message, extra);
        serverLog(LogLevel.DEBUG, message, null, extra);
    }

    private void logError(@NonNull String message, @Nullable Throwable throwable,
                          @Nullable String... extra) {
        deviceChannel.logError(message, throwable, extra);
        serverLog(LogLevel.ERROR, message, throwable, extra);
    }

    private void logInfo(@NonNull String message, @Nullable String... extra) {
        deviceChannel.logInfo(message, extra);
        serverLog(LogLevel.INFO, message, null, extra);
    }

    /**
     * Never printed on the device. It reaches the server only if the remote level is PRIVATE, the
     * lowest ordinal.
     */
    private void logInternal(@NonNull String message, @Nullable String... extra) {
        serverLog(LogLevel.PRIVATE, message, null, extra);
    }


    private void logVerbose(@NonNull String message, @Nullable String... extra) {
        deviceChannel.logVerbose(message, extra);
        serverLog(LogLevel.VERBOSE, message, null, extra);
    }

    private void logWarn(@NonNull String message, @Nullable String... extra) {
        deviceChannel.logWarn(message, extra);
        serverLog(LogLevel.WARN, message, null, extra);
    }

    private void serverLog(@NonNull LogLevel logLevel, @NonNull String message,
                           @Nullable Throwable throwable, @Nullable String... extra) {
        // Holding the read lock keeps the channel from being replaced or nulled between the null
        // check and the call.
        lock.readLock().lock();
        try {
            if (serverChannel != null) {
                serverChannel.log(logLevel, message, throwable, extra);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    @Keep
    public static void setDebugMode(boolean debugMode) {
        instance().setDebugModeForDeviceChannel(debugMode);
    }

    private void setDebugModeForDeviceChannel(boolean enable) {
        // Turning debug off means only errors print, unless the tag is enabled for a priority
        // through Log.isLoggable.
        deviceChannel.setLevel(enable ? LogLevel.DEBUG : LogLevel.ERROR);
    }


    /**
     * Settings the remote logger. If the settings null, this disables the remote logger.
     *
     * @param context  Context used to collect device info
     * @param settings Valid {@link com.belbelix.sdk.base.RemoteLoggerSettings} instance
     */
    public static void setSettings(@NonNull Context context,
                                   @Nullable RemoteLoggerSettings settings) {
        instance().createRemoteChannel(context, settings);
    }

    private void createRemoteChannel(@NonNull Context context,
                                     @Nullable RemoteLoggerSettings settings) {
        // The write lock waits for in-flight serverLog calls and blocks new ones until the new
        // channel is assigned.
        lock.writeLock().lock();
        try {
            // Null settings turn remote logging off.
            if (settings == null) {
                serverChannel = null;
                return;
            }

            RemoteChannel.RemoteChannelBuilder builder;
            // Rebuilding from the current channel keeps its dispatcher's executor, pending flush
            // and queued events.
            if (serverChannel == null) { // first time
                builder = new RemoteChannel.RemoteChannelBuilder();
            } else {
                builder = serverChannel.newBuilder();
            }

            // If settings.level is null, build() returns null and remote logging is off. Missing
            // endpoint, batch size or interval throws IllegalArgumentException, and finally still
            // releases the lock. Device info is collected again on every call.
            serverChannel = builder
                    .setBatchSize(settings.sendBatchSize)
                    .setEndpoint(settings.endpoint)
                    .setLevel(settings.level)
                    .setSendInterval(settings.sendIntervalMillis)
                    .setMetaInjector(new DeviceInfoMetaInjector(context))
                    .build();
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Keep
    public static void verbose(@NonNull String message, @Nullable String... extra) {
        instance().logVerbose(message, extra);
    }

    @Keep
    public static void warn(@NonNull String message, @Nullable String... extra) {
        instance().logWarn(message, extra);
    }


    /**
     * Holder idiom: the Logger is created on the first instance() call, and JVM class
     * initialisation makes that thread-safe.
     */
    private static final class InstanceHolder {

        @NonNull
        public static final Logger instance = new Logger();

        public static Logger getInstance() {
            return instance;
        }
    }



    /**
     * Meta injector which attaches in every message device-related info
     */
    @VisibleForTesting
    static class DeviceInfoMetaInjector implements MetaInjector {

        @NonNull
        public final Context context;

        @NonNull
        public final Map<String, Object> extras;


        private DeviceInfoMetaInjector(@NonNull Context context) {
            this.context = context;
            this.extras = new HashMap<>();

            final StaticDeviceData staticDeviceData = StaticDeviceData.getInstance(context);
            final AdvertisingIdInfoRetriever advertisingIdInfoRetriever =
                    new AdvertisingIdInfoRetriever(context);

            this.extras.put("uuid", staticDeviceData.getDeviceId().id);
            this.extras.put("uuidType", staticDeviceData.getDeviceId().type);
            this.extras.put("vendor", Build.MANUFACTURER);
            this.extras.put("deviceModel", Build.MODEL);
            this.extras.put("osVersion", Build.VERSION.RELEASE);
            this.extras.put("screenSizeWidth", staticDeviceData.getDisplaySize().x);
            this.extras.put("screenSizeHeight", staticDeviceData.getDisplaySize().y);
            this.extras.put("country", staticDeviceData.getDeviceLocale().country);
            this.extras.put("limitTracking",
                    advertisingIdInfoRetriever.isLimitAdTrackingEnabled());
            this.extras.put("sdkVersion", SDK.getVersion());
            this.extras.put("bundle", context.getPackageName());
            this.extras.put("appVersion", DeviceUtils.getAppVersion(context));
        }

        @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
        @Override
        public void injectMeta(@NonNull LogEvent event) {
            // This overwrites the previous connection type in the shared map, then copies the
            // whole map into the event.
            extras.put("connectionType", DeviceUtils.getNetworkType(context).name());
            event.addMeta(extras);
        }
    }
}
