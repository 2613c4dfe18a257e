package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * A tracking session.
 */
public class TrackingSession {

  /**
   * The key that identifies this session.
   */
  public final String key;

  /**
   * Tracking session handler; {@code null} while none is set.
   */
  public SessionListener listener;

  public final ChunkBuffer combinedChunks;

  /**
   * Creates a session for the given key.
   *
   * @param roomName the key of this session, validated before use
   * @param firstChunk the initial content of the chunk buffer
   * @param challenge appended to the chunk buffer if not empty
   */
  public TrackingSession(String roomName, String firstChunk, String challenge) {
    // The key is validated before it is stored.
    VersionUtils.validate(roomName);
    this.key = roomName;
    this.combinedChunks = new ChunkBuffer(firstChunk);

    // A null or empty challenge leaves the buffer holding only firstChunk.
    appendData(challenge);
  }

  /**
   * Appends <code>challenge</code> to the chunk buffer unless it is empty.
   *
   * @param challenge the text to append.
   */
  public final void appendData(String challenge) {
    if (!TextUtils.isEmpty(challenge)) {
      combinedChunks.append(challenge);
    }
  }

  public final String getKey() {
    return key;
  }

  /**
   * Sets the session handler; {@link #onReset()} is called when it is set to {@code null}.
   */
  public final void setListener(SessionListener listener) {
    this.listener = listener;
    // Only clearing the listener calls onReset; setting a non-null listener does not.
    if (this.listener == null) {
      onReset();
    }
  }

  /**
   * Sends a message of the given type through the session handler.
   */
  public final void sendMessage(String type, long eventTimeNanos, String myEvent)
      throws IllegalStateException {
    Object[] args = {type, null};
    // Requires a listener to be set; with none, this throws NullPointerException. The payload
    // passed is myEvent.
    listener.send(key, type, eventTimeNanos, myEvent);
  }

  public final long getElapsedTime() {
    // Also requires a listener to be set.
    return listener.getElapsedTime();
  }

  // Callbacks for subclasses; they do nothing by default.

  public void onStatus(long elapsedTimeNanos, int idleTimeNanos) {}

  public void onMessage(@NonNull String reason) {}

  /** Called when the session handler is cleared. */
  public void onReset() {}
}
