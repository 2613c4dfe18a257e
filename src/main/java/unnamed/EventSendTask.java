package unnamed;

public class EventSendTask implements Runnable {
    public final EventTracker2 owner;

    /**
     * Class constructor specifying the EventTracker2 to which this task belongs.
     */
    public EventSendTask(EventTracker2 owner) {
        this.owner = owner;
    }

    /**
     * Failures are logged and not rethrown, so they never reach whoever runs this task.
     */
    @Override
    public void run() {
        try {
            owner.eventsHandler.sendEvents();
        } catch (Exception e) {
            Logger2.logError(owner.context, "Failed to send events files.", e);
        }
    }
}
