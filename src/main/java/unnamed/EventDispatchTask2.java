/*
 * Runnable that hands one measurement event and its name to the dispatcher's service on whatever
 * thread executes it.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzex;

public final class EventDispatchTask2 implements Runnable {
    public final MeasurementDispatcher dispatcher;
    public final zzex event;
    public final String name;

    public EventDispatchTask2(MeasurementDispatcher measurementDispatcher, zzex event, String name) {
        this.dispatcher = measurementDispatcher;
        this.event = event;
        this.name = name;
    }

    @Override
    public final void run() {
        // Prepares the service before processing the event. The service is looked up again for the
        // second call rather than kept in a local variable.
        MeasurementDispatcher.getService(this.dispatcher).prepare();
        MeasurementDispatcher.getService(this.dispatcher).processEvent(this.event, this.name);
    }
}
