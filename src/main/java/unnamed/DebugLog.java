/*
 * Logs warnings under one tag with a fresh Exception attached, so each entry carries the caller's
 * stack trace.
 */
package unnamed;

public class DebugLog {
  public static final String TAG = "DebugUtil";

  public static void logWithStack(String message) {
    WhisperLinkLog.logWarning(TAG, message, new Exception());
  }
  public static void logWithLabel(String label, String message) {
    WhisperLinkLog.logWarning(TAG, label + ":" + message, new Exception());
  }
}
