package unnamed;

/**
 * Static logger that delegates to a replaceable implementation.
 */
public final class TagLogger {
  /**
   * Public and replaceable. Every call forwards to whatever delegate is current at that moment.
   */
  @CallerOverride
  public static Logger5 delegate = new DefaultLogger();
  public static int logLevel;

  /**
   * Sets the log level.
   */
  public static void setLogLevel(int level) {
    // A delegate swapped in afterwards does not receive this level unless setLogLevel is called
    // again.
    logLevel = level;
    delegate.setLogLevel(level);
  }

  /**
   * Log verbose message.
   *
   * @param message message to be logged.
   */
  public static void logVerbose(String message) {
    delegate.verbose(message);
  }

  /**
   * Log verbose message.
   *
   * @param message message to be logged.
   * @param throwable exception to be logged.
   */
  public static void logVerboseWithError(String message, Throwable throwable) {
    delegate.verbose(message, throwable);
  }

  /**
   * Log message to debug log stream.
   *
   * @param message message to be logged.
   */
  public static void logDebug(String message) {
    delegate.debug(message);
  }

  /**
   * Log exception to debug log stream.
   *
   * @param message message to be logged.
   * @param throwable exception to be logged.
   */
  public static void logDebugWithError(String message, Throwable throwable) {
    delegate.debug(message, throwable);
  }

  /**
   * Log message to info log stream.
   *
   * @param message message to be logged.
   */
  public static void logInfo(String message) {
    delegate.info(message);
  }

  /**
   * Log message to warning log stream.
   *
   * @param message message to be logged.
   */
  public static void logWarning(String message) {
    delegate.warning(message);
  }

  /**
   * Log message to error log stream.
   *
   * @param message message to be logged.
   */
  public static void logError(String message) {
    delegate.error(message);
  }
}
