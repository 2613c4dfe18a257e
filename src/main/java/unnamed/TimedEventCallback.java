/*
 * Callback receiving timestamped events through onEvent, plus an onDone notification.
 */
package unnamed;

public interface TimedEventCallback {
    void onEvent(long timestamp, String event);

    void onDone();
}
