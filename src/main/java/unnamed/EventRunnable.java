/*
 * Captures an event's category, action, value and time when created, then on run passes them with
 * owner to the static EventTracker2.trackEvent.
 */
package unnamed;

public final class EventRunnable implements Runnable {
    public final EventTracker2 owner;

    public final String eventCategory;

    public final String eventAction;

    public final Object eventValue;

    /**
     * Fixed at construction, so a delayed run still reports the original time.
     */
    public final long eventTime;

    public EventRunnable(EventTracker2 owner, String eventCategory, String eventAction, Object eventValue, long eventTime) {
        this.owner = owner;
        this.eventCategory = eventCategory;
        this.eventAction = eventAction;
        this.eventValue = eventValue;
        this.eventTime = eventTime;
    }

    @Override
    public final void run() {
        EventTracker2.trackEvent(this.owner, this.eventCategory, this.eventAction, this.eventValue, this.eventTime);
    }
}
