/*
 * Callers log through static methods; the upper-case names only forward to the lower-case ones.
 * getInstance registers the crash reporter class; until it is called with a non-null class,
 * logException only prints. The reporter is called by reflection, so this library needs no
 * compile-time link to it, and any failure of that call is printed rather than thrown.
 */
package com.talleza.utilities;

import android.util.Log;

import com.talleza.utilities.interfaces.OnGetLogcatListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logging for the app. verbose, debug, info and warn print only in debug mode
 * (TallezaUtilities.isDebugMode); errors always print. Exceptions also go to the crash reporter
 * whose class the configuration names (its static logException(Throwable)).
 */
public class Logs {

    /**
     * Replaced on every getInstance call, so the last class passed wins.
     */
    private static Class crashlyticsClass;
    private static Logs instance;

    /**
     * Keeps the crash reporter class that logException reports to.
     */
    public static synchronized Logs getInstance(Class crashReporterClass) {
        crashlyticsClass = crashReporterClass;
        if (instance == null) {
            instance = new Logs();
        }
        return instance;
    }

    public static void verbose(String tag, String message) {
        // String.valueOf turns a null message into "null", since Log does not accept a null
        // message.
        if (TallezaUtilities.isDebugMode) Log.v(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        if (TallezaUtilities.isDebugMode) Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        if (TallezaUtilities.isDebugMode) Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        if (TallezaUtilities.isDebugMode) Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void DEBUG(String tag, String message) {
        debug(tag, message);
    }

    public static void INFO(String tag, String message) {
        info(tag, message);
    }

    public static void WARN(String tag, String message) {
        warn(tag, message);
    }

    public static void ERROR(String tag, String message) {
        error(tag, message);
    }

    /**
     * Android cuts a log line at about 4000 characters, so a long text is logged in pieces.
     */
    public static void chunkLog(String tag, String message) {
        String text = String.valueOf(message);
        // A 9000-character text logs as pieces 0..3999, 4000..7999 and 8000..8999. Because each
        // piece goes through verbose, nothing prints outside debug mode.
        for (int start = 0; start < text.length(); start += 4000) {
            verbose(tag, text.substring(start, Math.min(text.length(), start + 4000)));
        }
    }

    public static String exceptionToString(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void logException(Exception e) {
        error("Exception", exceptionToString(e));
        if (crashlyticsClass != null) {
            try {
                // Looks up a public logException(Throwable) and invokes it with a null target,
                // which works only for a static method.
                crashlyticsClass.getMethod("logException", Throwable.class).invoke(null, e);
            } catch (Exception reportError) {
                // Catching here keeps a missing or failing reporter from turning logging into a
                // crash.
                error("Exception", "not reported: " + reportError);
            }
        }
    }

    /**
     * Reads this process's logcat on a background thread and hands it to the listener there.
     */
    public static void getLogcat(final OnGetLogcatListener listener) {
        Threads.run(new Runnable() {
            @Override
            public void run() {
                StringBuilder log = new StringBuilder();
                try {
                    // logcat -d dumps the current buffer and exits, so readLine reaches the end
                    // instead of blocking.
                    Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        log.append(line).append('\n');
                    }
                    reader.close();
                } catch (Exception e) {
                    error("Logcat", exceptionToString(e));
                }
                // Called even after a failure, with whatever was read so far. It runs on the
                // background thread, so a listener that updates views must post to the main thread
                // itself.
                listener.OnGetLogcat(log.toString());
            }
        });
    }
}
