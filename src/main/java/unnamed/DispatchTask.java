package unnamed;

/**
 * Task that hands an event to its dispatcher.
 */
public class DispatchTask implements Runnable {
    public final EventDispatcher dispatcher;
    public final DataEvent event;

    public DispatchTask(EventDispatcher dispatcher, DataEvent event) {
        this.dispatcher = dispatcher;
        this.event = event;
    }

    /**
     * The event is fixed at construction. Dispatch runs on whichever thread executes this task.
     */
    @Override
    public void run() {
        dispatcher.dispatch(event);
    }
}
