/*
 * Collects constants for a stats service component: an intent extra key, the component name, a
 * wake lock key, a stats prefix with suffixes for connections, wake locks and alarms, and flag
 * bits.
 */
package unnamed;

import android.content.ComponentName;

public final class StatsConstants {

    public static final String EXTRA_LOG_EVENT = "com.google.android.gms.common.stats.EXTRA_LOG_EVENT";
    
    public static final ComponentName GMS_STATS_SERVICE = new ComponentName("com.google.android.gms", "com.google.android.gms.common.stats.GmsCoreStatsService");

    public static final String WAKE_LOCK_KEY = "WAKE_LOCK_KEY";
    
    public static final String STATS = "stats";
    
    public static final String SERVICE_CONNECTIONS = ".service_connections";
    
    public static final String WAKELOCKS = ".wakelocks";
    
    public static final String ALARMS = ".alarms";
    
    public static int FLAG_NONE;
    /**
     * Each flag is a distinct power of two, so flags can be OR-ed into one mask; FLAG_NONE is an
     * unset static int and so stays 0.
     */
    public static int FLAG_BIT_0 = 1;
    public static int FLAG_BIT_1 = 2;
    public static int FLAG_BIT_2 = 4;
    public static int FLAG_BIT_3 = 8;
    public static int FLAG_BIT_4 = 16;
    public static int FLAG_BIT_5 = 32;

    public static int DEFAULT_OPTION = 1;

}
