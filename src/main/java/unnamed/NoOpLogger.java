package unnamed;

/**
 * A logger that does nothing.
 */
public final class NoOpLogger {
  /**
   * Shared instance. The class holds no state, so one object serves all callers.
   */
  public static final NoOpLogger INSTANCE = new NoOpLogger();

  /** Does nothing. */
  public void log(Object message) {
    // no-op
  }

  /** Does nothing. */
  public void logWithTag(Object tag, String message) {
    // no-op
  }
}
