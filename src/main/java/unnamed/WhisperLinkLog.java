/*
 * Static logging facade that forwards every log, perf and metric call to one replaceable
 * LogHandler held in a volatile static field. Each call does nothing while that field is null. A
 * default handler is installed when the class loads, so logging works before any setLogHandler
 * call. Perf events pass an extra gate, perfLogsOff, which starts true and changes only through
 * enablePerfLogs and disablePerfLogs. The string constants supply tags, event names and metric key
 * prefixes, and the nested LogHandler types define what a handler must accept.
 */
package unnamed;

public class WhisperLinkLog {
    /**
     * The facade's own messages in setLogHandler and enablePerfLogs use the same literal "WPLOG"
     * rather than this constant.
     */
    public static final String LOG_TAG = "WPLOG";
    public static final String CORE_START_TIME = "CORE_START_TIME";
    public static final String CORE_START_FAILURE = "CORE_START_FAILURE";
    public static final String CORE_STOP_SELF_CHECKED = "CORE_STOP_SELF_CHECKED";
    public static final String CORE_STOP_SELF_KILLED = "CORE_STOP_SELF_KILLED";
    /**
     * Values ending in an underscore read as prefixes, and the underscore becomes the separator
     * when a suffix is joined: "PLATFORM_START_FAILURE_" + "x" gives "PLATFORM_START_FAILURE_x".
     */
    public static final String PLATFORM_START_FAILURE = "PLATFORM_START_FAILURE_";
    public static final String PLATFORM_START_TIME_PREFIX = "PLATFORM_START_TIME_";
    public static final String JMDNS_START_FAILURE = "JMDNS_START_FAILURE";
    public static final String JMDNS_STOP_FAILURE = "JMDNS_STOP_FAILURE";
    public static final String MALFORMED_ANNOUNCEMENT_FORMAT = "MALFORMED_ANNOUNCEMENT_FORMAT";
    public static final String MALFORMED_DEVICE_SERVICES = "MALFORMED_DEVICE_SERVICES";
    public static final String REGISTRATION_FAILURE = "REGISTRATION_FAILURE";
    public static final String CLOUD_ANNOUNCEMENT_FAILURE = "CLOUD_ANNOUNCEMENT_FAILURE";
    public static final String DEVICE_OUTPUT_NULL = "DEVICE_OUTPUT_NULL";
    public static final String DPDISCOVERY_COMMUNICATION_FAILURE = "DPDISCOVERY_COMMUNICATION_FAILURE";
    public static final String DPDISCOVERY_UPDATE_ATTEMPT = "DPDISCOVERY_UPDATE_ATTEMPT";
    public static final String DPDISCOVERY_UPDATE_SUCCESS = "DPDISCOVERY_UPDATE_SUCCESS";
    public static final String DPDISCOVERY_UPDATE_FAILURE = "DPDISCOVERY_UPDATE_FAILURE";
    public static final String DPDISCOVERY_REGISTRATION_ATTEMPT = "DPDISCOVERY_REGISTRATION_ATTEMPT";
    public static final String DPDISCOVERY_REGISTRATION_SUCCESS = "DPDISCOVERY_REGISTRATION_SUCCESS";
    public static final String DPDISCOVERY_REGISTRATION_FAILURE = "DPDISCOVERY_REGISTRATION_FAILURE";
    public static final String DPDISCOVERY_GETDEVICES_ATTEMPT = "DPDISCOVERY_GETDEVICES_ATTEMPT";
    public static final String DPDISCOVERY_GETDEVICES_SUCCESS = "DPDISCOVERY_GETDEVICES_SUCCESS";
    public static final String DPDISCOVERY_GETDEVICES_FAILURE = "DPDISCOVERY_GETDEVICES_FAILURE";
    public static final String RSM_REQUEST_TIMED_OUT = "RSM_REQUEST_TIMED_OUT";
    public static final String RSM_SETTINGS_CACHE_BUSY = "RSM_SETTINGS_CACHE_BUSY";
    public static final String RSM_SETTINGS_CACHE_EXCEPTION = "RSM_SETTINGS_CACHE_EXCEPTION";
    public static final String DEVICE_FROM_CONNECTION_NULL = "DEVICE_FROM_CONNECTION_NULL";
    public static final String DEVICE_FROM_CONNECTION_NO_UUID = "DEVICE_FROM_CONNECTION_NO_UUID";
    public static final String DEVICE_FROM_CONNECTION_NO_ROUTES = "DEVICE_FROM_CONNECTION_NO_ROUTES";
    public static final String DEVICE_FROM_CONNECTION_MULTIPLE_ROUTES = "DEVICE_FROM_CONNECTION_MULTIPLE_ROUTES";
    public static final String CONNECTION_SETUP_TIME_PREFIX = "CONNECTION_SETUP_TIME_";
    public static final String DPDISCOVERY_UPDATE_STATUS_TIME = "DPDISCOVERY_UPDATE_STATUS_TIME";
    public static final String INET_DISCOVERY_PREFIX = "INET_DISCOVERY_";
    public static final String INET_EXPLORERS_PREFIX = "INET_EXPLORERS_";
    public static final String CONNECTION_ATTEMPTS_PREFIX = "CONNECTION_ATTEMPTS_";
    public static final String CONNECTION_SUCCESS_PREFIX = "CONNECTION_SUCCESS_";
    public static final String CONNECTION_FAILURE_PREFIX = "CONNECTION_FAILURE_";
    public static final String CONNECTION_FAIL_OVER_PREFIX = "CONNECTION_FAIL_OVER_";
    public static final String CLIENT_WPTE_ERROR_CODE_PREFIX = "CLIENT_WPTE_ERROR_CODE_";
    public static final Object CLIENT_TWPOCTRANSPORT_ERROR_PREFIX = "CLIENT_TWPOCTRANSPORT_ERROR_";
    public static final String ROUTER_ACCEPT_PREFIX = "ROUTER_ACCEPT_";
    public static final String ROUTER_WPTE_ERROR_CODE_PREFIX = "ROUTER_WPTE_ERROR_CODE_";
    public static final String ROUTER_TTE_ERROR_CODE_PREFIX = "ROUTER_TTE_ERROR_CODE_";
    public static final String AUTH2_DEVICE_CACHE_HIT_COUNT = "AUTH2_DEVICE_CACHE_HIT_COUNT";
    public static final String AUTH2_DEVICE_CACHE_MISS_COUNT = "AUTH2_DEVICE_CACHE_MISS_COUNT";
    public static final String AUTH2_AUTH_FAIL_COUNT = "AUTH2_AUTH_FAIL_COUNT";
    public static final String AUTH2_FORCED_UPDATE_COUNT = "AUTH2_FORCED_UPDATE_COUNT";
    public static final String AUTH2_CACHED_ITEM_TIMEOUT = "AUTH2_CACHED_ITEM_TIMEOUT";
    public static final String SERVER_START_FAILURE_PREFIX = "SERVER_START_FAILURE_";
    public static final String SERVICE_LAUNCH_TIMED_OUT_PREFIX = "SERVICE_LAUNCH_TIMED_OUT_";
    public static final String SERVICE_LAUNCH_TIME_PREFIX = "SERVICE_LAUNCH_TIME_";
    public static final String WHISPERLINK_THREADPOOL_TASK_TIME_PREFIX = "WHISPERLINK_THREADPOOL_TASK_TIME_TO_RUN_";
    public static final String WHISPERLINK_MAIN_THREAD_TASK_TIME_PREFIX = "WHISPERLINK_MAIN_THREAD_TASK_TIME_TO_RUN_";
    public static final String DIAL_LAUNCH_APP_COUNT_PREFIX = "DIAL_LAUNCH_APP_COUNT_";
    public static final String DIAL_STOP_APP_COUNT_PREFIX = "DIAL_STOP_APP_COUNT_";
    public static final String PERF_LOGGING_TAG = "Perf Logging";
    public static final String SERVER_CONNECTION_SETUP_TIME_PREFIX = "SERVER_CONNECTION_SETUP_TIME_";
    public static final String SERVER_METHOD_CALL_PROCESSING_TIME_PREFIX = "SERVER_METHOD_CALL_PROCESSING_TIME_";
    public static final String ONE_PER_REMOTE_DEVICE_PREFIX = "ONE_PER_REMOTE_DEVICE_";
    /**
     * Filled in with String.format, ("CONNECTION_ATTEMPTS_", "a", "b", "c") gives
     * "CONNECTION_ATTEMPTS_a_b_c". The first %s takes a prefix that already ends in an underscore,
     * so no separator follows it.
     */
    public static final String METRIC_KEY_FORMAT_S = "%s%s_%s_%s";
    /**
     * The short form has one part fewer: ("SERVICE_LAUNCH_TIME_", "a", "b") gives
     * "SERVICE_LAUNCH_TIME_a_b".
     */
    public static final String METRIC_KEY_FORMAT_SHORT = "%s%s_%s";
    /**
     * %d needs an integral second argument: ("ROUTER_ACCEPT_", 7, "a", "b") gives
     * "ROUTER_ACCEPT_7_a_b", while a String in that place throws IllegalFormatConversionException.
     */
    public static final String METRIC_KEY_FORMAT_D = "%s%d_%s_%s";
    public static final String TOKEN_VALIDATION_RESULT_PREFIX = "TOKEN_VALIDATION_RESULT_";
    public static final String ACTIVITY_VIEW_PLAY_PREFIX = "ACTIVITY_VIEW_PLAY_";
    public static final String ACTIVITY_VIEW_PAUSE_PREFIX = "ACTIVITY_VIEW_PAUSE_";
    public static final String ACTIVITY_VIEW_PREVIOUS_PREFIX = "ACTIVITY_VIEW_PREVIOUS_";
    public static final String ACTIVITY_VIEW_NEXT_PREFIX = "ACTIVITY_VIEW_NEXT_";
    public static final String ACTIVITY_VIEW_SECOND_SCREEN_PREFIX = "ACTIVITY_VIEW_SECOND_SCREEN_";
    @Deprecated
    public static final String ACTIVITY_VIEW_ACTIVITIES_PREFIX = "ACTIVITY_VIEW_ACTIVITIES_";
    /**
     * Volatile, so a handler set on one thread is seen by logging calls on others. Setting it to
     * null through setLogHandler silences every forwarding method below.
     */
    public static volatile WhisperLinkLog.LogHandler logHandler = new DefaultLogHandler();
    /**
     * Starts true, so logPerf drops events until enablePerfLogs runs. It is volatile because
     * logPerf reads it without taking the class lock that the two toggles hold.
     */
    public static volatile boolean perfLogsOff = true;

    public WhisperLinkLog() {
    }

    /**
     * Returns the replaced handler so a caller can restore it later. The confirmation is logged
     * after the swap, so it reaches the new handler, or is dropped if the new handler is null.
     */
    public static WhisperLinkLog.LogHandler setLogHandler(WhisperLinkLog.LogHandler handler) {
        WhisperLinkLog.LogHandler oldHandler = logHandler;
        logHandler = handler;
        logDebug("WPLOG", "New log handler set is :" + handler);
        return oldHandler;
    }

    /**
     * The message is sent while perf logging is still off, which works because it goes through
     * logDebug, which perfLogsOff does not gate.
     */
    public static synchronized void enablePerfLogs() {
        logDebug("WPLOG", "Turning on the perf logs.");
        perfLogsOff = false;
    }

    public static synchronized void disablePerfLogs() {
        perfLogsOff = true;
    }

    /**
     * Every level has the same shape: the three-argument form forwards only when a handler is set,
     * and the two-argument form passes a null throwable, so handlers receive null when none is
     * given.
     */
    public static void logError(String tag, String message, Throwable throwable) {
        if(logHandler != null) {
            logHandler.logError(tag, message, throwable);
        }

    }

    public static void logError(String tag, String message) {
        logError(tag, message, (Throwable)null);
    }

    public static void logWarning(String tag, String message, Throwable throwable) {
        if(logHandler != null) {
            logHandler.logWarning(tag, message, throwable);
        }

    }

    public static void logWarning(String tag, String message) {
        logWarning(tag, message, (Throwable)null);
    }

    public static void logInfo(String tag, String message) {
        logInfo(tag, message, (Throwable)null);
    }

    public static void logInfo(String tag, String message, Throwable throwable) {
        if(logHandler != null) {
            logHandler.logInfo(tag, message, throwable);
        }

    }

    public static void logDebug(String tag, String message) {
        logDebug(tag, message, (Throwable)null);
    }

    public static void logDebug(String tag, String message, Throwable throwable) {
        if(logHandler != null) {
            logHandler.logDebug(tag, message, throwable);
        }

    }

    /**
     * Two gates apply, perfLogsOff must be false and a handler must be set; otherwise the event is
     * discarded without a trace. The indicator's toString gives "START" or "END".
     */
    public static void logPerf(String component, String event, String customData, WhisperLinkLog.LogHandler.PerfIndicator indicator) {
        if(!perfLogsOff) {
            if(logHandler != null) {
                logHandler.logPerf(component, event, customData, indicator);
            }

        }
    }

    /**
     * Returns null when no handler is set. recordMetric forwards whatever holder it gets, null
     * included, to the handler current at that call, which may not be the one that created the
     * holder.
     */
    public static WhisperLinkLog.LogHandler.MetricEventHolder createMetricHolder() {
        return logHandler != null?logHandler.createMetricHolder():null;
    }

    /**
     * The holder, key, Metrics kind and value pass through unchanged; with no handler set this
     * does nothing.
     */
    public static void recordMetric(WhisperLinkLog.LogHandler.MetricEventHolder holder, String key, WhisperLinkLog.LogHandler.Metrics what, double value) {
        if(logHandler != null) {
            logHandler.recordMetric(holder, key, what, value);
        }

    }

    /**
     * Backend contract; the facade forwards to these methods unchanged, and a throwable argument
     * may be null.
     */
    public interface LogHandler {
        void logError(String tag, String message, Throwable throwable);

        void logWarning(String tag, String message, Throwable throwable);

        void logInfo(String tag, String message, Throwable throwable);

        void logDebug(String tag, String message, Throwable throwable);

        void logPerf(String component, String event, String customData, WhisperLinkLog.LogHandler.PerfIndicator indicator);

        WhisperLinkLog.LogHandler.MetricEventHolder createMetricHolder();

        void recordMetric(WhisperLinkLog.LogHandler.MetricEventHolder holder, String key, WhisperLinkLog.LogHandler.Metrics what, double value);

        /**
         * No methods: the facade never looks inside it and only carries a handler's own object
         * from createMetricHolder back into recordMetric.
         */
        public interface MetricEventHolder {
        }

        /**
         * toString returns the stored label, which matches the constant's own name, so START
         * prints as "START".
         */
        public static enum PerfIndicator {
            START("START"),
            END("END");

            public final String name;

            private PerfIndicator(String name) {
                this.name = name;
            }

            @Override
            public String toString() {
                return this.name;
            }
        }

        /**
         * Operation kinds for recordMetric; the facade forwards them without acting on them, so
         * their effect is up to the handler.
         */
        public static enum Metrics {
            COUNTER,
            START_TIMER,
            STOP_TIMER,
            REMOVE_TIMER,
            ADD_TIMER,
            RECORD;

            private Metrics() {
            }
        }
    }
}
