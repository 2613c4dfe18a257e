package unnamed;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * Logs {@link Exception} with a given message and tag to the Android log using the
 * {@link android.util.Log} class.
 */
public class LogErrorListener implements FailureListener {

  /**
   * Not final, so tag and message can change after construction.
   */
  public String tag;
  public String message;

  /**
   * Constructs a new LogErrorListener.
   *
   * @param tag A tag for categorizing logs from this class.
   * @param message A message for labeling the source of the error.
   */
  public LogErrorListener(@NonNull String tag, @NonNull String message) {
    this.tag = tag;
    this.message = message;
  }

  @Override
  public void onFailure(@NonNull Exception e) {
    // Logged at warning level; the exception is passed so that its stack trace appears in the log.
    Log.w(tag, message, e);
  }
}
