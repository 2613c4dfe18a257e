/*
 * Runnable that carries an event and its config to the owner's processor. When run, it calls
 * prepare() and then processEvent with both values. It fetches the processor through
 * MeasurementDispatcher.getProcessor once for each of the two calls.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzeb;
import com.google.android.gms.internal.measurement.zzex;

public final class ProcessEventRunnable implements Runnable {
    public final MeasurementDispatcher owner;
    public final zzex event;
    public final zzeb config;

    public ProcessEventRunnable(MeasurementDispatcher owner, zzex event, zzeb config) {
        this.owner = owner;
        this.event = event;
        this.config = config;
    }

    @Override
    public final void run() {
        MeasurementDispatcher.getProcessor(this.owner).prepare();
        MeasurementDispatcher.getProcessor(this.owner).processEvent(this.event, this.config);
    }
}
