/*
 * Logging interface with info, warn, verbose, debug and error methods, some taking a Throwable,
 * plus an integer log-level setter.
 */
package unnamed;

@CallerOverride
public interface Logger5 {
    void info(String str);

    void info(String str, Throwable th);

    void warn(String str);

    void warn(String str, Throwable th);

    void verbose(String str);

    void debug(String str);

    void error(String str);

    void setLogLevel(int i);
}
