// Stand-in for Crashlytics (not served): the crash-reporting kit; it keeps the keys and exceptions it is given and sends nothing.
package com.crashlytics.android;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public static final Map<String, String> keys = new ConcurrentHashMap<>();
    public static final List<Throwable> exceptions = new CopyOnWriteArrayList<>();

    public static void setString(String key, String value) {
        keys.put(key, value == null ? "" : value);
    }

    /** Called by com.talleza.utilities.Logs.logException through reflection. */
    public static void logException(Throwable throwable) {
        exceptions.add(throwable);
    }
}
