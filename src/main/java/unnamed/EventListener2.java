/*
 * Callback that receives an event's source, a long timestamp and its payload.
 */
package unnamed;

public interface EventListener2 {
    void onEvent(EventSource source, long timestamp, EventPayload payload);
}
