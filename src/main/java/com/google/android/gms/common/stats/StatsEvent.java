/*
 * Defines the shared contract for parcelable stats records: a wall-clock and an elapsed time, an
 * event type taken from Types, a changeable runtime offset, derived-event steps (diffFrom, finish)
 * and a text form. toString builds one tab-separated line from the subclass getters and describe.
 */
package com.google.android.gms.common.stats;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class StatsEvent extends AbstractSafeParcelable implements ReflectedParcelable {

	public abstract long getTimeMillis();

	public abstract int getEventType();

	public abstract long getOffset();

	public abstract String getEventKey();

	public abstract StatsEvent setOffset(long offset);

	public abstract long getElapsedRealtime();

	public abstract String describe();

	public abstract StatsEvent finish();

	public abstract StatsEvent setEventType(int eventType);

	public abstract StatsEvent diffFrom(StatsEvent lastEvent);

	public abstract long getTimeout();

	@Override
	public String toString() {
		final long time = getTimeMillis();
		final int event = getEventType();
		final long elapsed = getOffset();
		final String description = describe();
		// Yields time, tab, type, tab, offset, then describe(), which brings its own leading tab;
		// e.g. time 1000, type 7 and offset -1 begin the line as 1000, tab, 7, tab, -1. The
		// capacity of 53 is only a starting size.
		return new StringBuilder(53 + String.valueOf(description).length()).append(time)
				.append("\t")
				.append(event)
				.append("\t")
				.append(elapsed)
				.append(description)
				.toString();
	}

	public interface Types {
		int UNKNOWN = -1;

		int CONNECTION_BIND = 1;
		int CONNECTION_UNBIND = 2;

		int CONNECTION_START = 3;
		int CONNECTION_STOP = 4;

		int CONNECTION_SERVICE_FAILED = 6;

		int WAKE_LOCK_ACQUIRE = 7;
		int WAKE_LOCK_RELEASE = 8;
		int WAKE_LOCK_TIMEOUT = 9;

		int WAKE_LOCK_RENEW = 10;
		int WAKE_LOCK_SECONDARY = 11;
		int WAKE_LOCK_HOST = 12;

		int WAKE_LOCK_POWER = 13;
		int WAKE_LOCK_EXTRA = 14;
		int WAKE_LOCK_LIMIT = 15;
	}
}
