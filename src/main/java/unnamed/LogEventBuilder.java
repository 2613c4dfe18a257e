/*
 * Collects a payload, source id and event code through chained setters. Then flush copies them
 * onto the logger's remote service and logs one event.
 */
package unnamed;

import android.os.RemoteException;

public final class LogEventBuilder {
    public int eventCode;
    public final byte[] payload;
    public int sourceId;
    public final RemoteEventLogger logger;

    public LogEventBuilder(RemoteEventLogger logger, byte[] bArr, LogEventMarker marker) {
        this(logger, bArr);
    }

    public LogEventBuilder(RemoteEventLogger logger, byte[] bArr) {
        this.logger = logger;
        this.payload = bArr;
    }

    public final LogEventBuilder setSourceId(int i) {
        this.sourceId = i;
        return this;
    }

    public final LogEventBuilder setEventCode(int i) {
        this.eventCode = i;
        return this;
    }

    /**
     * Synchronized, so two threads flushing this builder do not interleave their setter calls.
     * Nothing is sent while the logger is unavailable, and a RemoteException is logged rather than
     * thrown.
     */
    public final synchronized void flush() {
        try {
            if (this.logger.available) {
                this.logger.service.setPayload(this.payload);
                this.logger.service.setSourceId(this.sourceId);
                this.logger.service.setEventCode(this.eventCode);
                this.logger.service.setExperimentIds((int[]) null);
                this.logger.service.log();
            }
        } catch (RemoteException e) {
            AdLog.error("Clearcut log failed", e);
        }
    }
}
