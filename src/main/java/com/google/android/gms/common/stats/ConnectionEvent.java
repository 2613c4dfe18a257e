/*
 * Holds one service-connection record and carries it through a Parcel under the SafeParcelable ids
 * declared on its fields. The record is a fixed set of calling and target process and service
 * names, stack text, key, times and heap value, plus a changeable event type and a runtime offset.
 * Callers build events through the version 1 convenience constructor or the copy constructor. They
 * then relabel them with setEventType or finish, and time them with setOffset or diffFrom.
 * writeToParcel leaves offset out, and describe supplies the tab-separated tail that
 * StatsEvent.toString prints after time, type and offset.
 */
package com.google.android.gms.common.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import javax.annotation.Nullable;

import unnamed.ConnectionEventCreator;
import unnamed.pS;

/**
 * Records a service connection event between a calling and a target component.
 */
@SafeParcelable.Class(creator = "ConnectionEventCreator")
public final class ConnectionEvent extends StatsEvent {

	/**
	 * Parcelable creator used to read instances back; the ids it reads must match the ids written
	 * in writeToParcel.
	 */
	public static final Parcelable.Creator<ConnectionEvent> CREATOR = new ConnectionEventCreator();
	@SafeParcelable.VersionField(id = 1)
	public final int version;
	@SafeParcelable.Field(getter = "getTimeMillis", id = 2)
	public final long timeMillis;
	@SafeParcelable.Field(getter = "getElapsedRealtime", id = 10)
	public final long elapsedRealtime;
	@SafeParcelable.Field(getter = "getHeapAlloc", id = 11)
	public final long heapAlloc;
	@SafeParcelable.Field(getter = "getCallingProcess", id = 4)
	public final String callingProcess;
	@SafeParcelable.Field(getter = "getCallingService", id = 5)
	public final String callingService;
	@SafeParcelable.Field(getter = "getTargetProcess", id = 6)
	public final String targetProcess;
	@SafeParcelable.Field(getter = "getTargetService", id = 7)
	public final String targetService;
	@SafeParcelable.Field(getter = "getStackTrace", id = 8)
	public final String stackTrace;
	/**
	 * Left non-final so setEventType and finish can relabel an existing event; every other
	 * parcelled field is fixed at construction.
	 */
	@SafeParcelable.Field(getter = "getEventType", id = 12)
	public int eventType;
	@SafeParcelable.Field(getter = "getEventKey", id = 13)
	public final String eventKey;
	// runtime only
	public long offset = -1;

	/**
	 * Parameters are tied to fields by their Param ids, not by position, so this order (1, 2, 12,
	 * 4, ...) can differ from id order without changing the parcel layout; each argument is stored
	 * as given, with no null checks.
	 */
	@SafeParcelable.Constructor
	public ConnectionEvent(
			@SafeParcelable.Param(id = 1) final int version,
			@SafeParcelable.Param(id = 2) final long timeMillis,
			@SafeParcelable.Param(id = 12) final int eventType,
			@SafeParcelable.Param(id = 4) final String callingProcess,
			@SafeParcelable.Param(id = 5) final String callingService,
			@SafeParcelable.Param(id = 6) final String targetProcess,
			@SafeParcelable.Param(id = 7) final String targetService,
			@SafeParcelable.Param(id = 8) final String stackTrace,
			@SafeParcelable.Param(id = 13) final String eventKey,
			@SafeParcelable.Param(id = 10) final long elapsedRealtime,
			@SafeParcelable.Param(id = 11) final long heapAlloc) {
		this.version = version;
		this.timeMillis = timeMillis;
		this.eventType = eventType;
		this.callingProcess = callingProcess;
		this.callingService = callingService;
		this.targetProcess = targetProcess;
		this.targetService = targetService;
		this.stackTrace = stackTrace;
		this.eventKey = eventKey;
		this.elapsedRealtime = elapsedRealtime;
		this.heapAlloc = heapAlloc;
	}

	/**
	 * Convenience constructor with calling/target name, stack string
	 */
	public ConnectionEvent(
			final long timeMillis,
			final int eventType,
			final String callingProcess,
			final String callingService,
			final String targetProcess,
			final String targetService,
			final String stackTrace,
			final String eventKey,
			final long elapsedRealtime,
			final long heapAlloc) {
		// Fixes the version at 1; all other values pass through unchanged.
		this(
				1,
				timeMillis,
				eventType,
				callingProcess,
				callingService,
				targetProcess,
				targetService,
				stackTrace,
				eventKey,
				elapsedRealtime,
				heapAlloc);
	}

	/**
	 * Returns true if the given event is a Connection event of interest.
	 */
	public static boolean isConnectionType(final StatsEvent event) {
		// Matches types 1, 2, 3, 4 and 6 and also the wake-lock types 13, 14 and 15; UNKNOWN (-1),
		// wake-lock types 7 to 12 and any other value give false, and a null event throws
		// NullPointerException.
		return Types.CONNECTION_UNBIND == event.getEventType() ||
				Types.CONNECTION_START == event.getEventType() ||
				Types.CONNECTION_STOP == event.getEventType() ||
				Types.CONNECTION_BIND == event.getEventType() ||
				Types.CONNECTION_SERVICE_FAILED == event.getEventType() ||
				Types.WAKE_LOCK_POWER == event.getEventType() ||
				Types.WAKE_LOCK_EXTRA == event.getEventType() ||
				Types.WAKE_LOCK_LIMIT == event.getEventType();
	}

	@Override
	public final int getEventType() {
		return eventType;
	}

	@Override
	public final long getTimeMillis() {
		return timeMillis;
	}

	@Override
	public final String getEventKey() {
		return eventKey;
	}

	/**
	 * Returns -1 until setOffset or diffFrom assigns it or a caller writes the public field;
	 * offset is not carried by writeToParcel or the copy constructor.
	 */
	@Override
	public final long getOffset() {
		return offset;
	}

	/**
	 * Returns this so calls can chain, as diffFrom does after setEventType.
	 */
	@Override
	public final ConnectionEvent setOffset(final long offset) {
		this.offset = offset;
		return this;
	}

	@Override
	public final long getElapsedRealtime() {
		return elapsedRealtime;
	}

	/**
	 * Each value is written under the same id as its field annotation, and offset is left out; the
	 * value from the opening call is handed to the closing call, so all field writes must stay
	 * between the two.
	 */
	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		int begin = pS.a(dest);

		// Version is written straight from the field under id 1.
		pS.b(dest, 1, version);
		pS.a(dest, 2, getTimeMillis());
		pS.a(dest, 4, getCallingProcess(), false);
		pS.a(dest, 5, getCallingService(), false);
		pS.a(dest, 6, getTargetProcess(), false);
		pS.a(dest, 7, getTargetService(), false);
		pS.a(dest, 8, getStackTrace(), false);
		pS.a(dest, 10, getElapsedRealtime());
		pS.a(dest, 11, getHeapAlloc());
		pS.b(dest, 12, getEventType());
		pS.a(dest, 13, getEventKey(), false);
		pS.c(dest, begin);
	}

	/**
	 * Copies every parcelled field from the source; offset is not copied and starts again at -1 in
	 * the new object.
	 */
	public ConnectionEvent(final ConnectionEvent event) {
		this(
				event.version,
				event.getTimeMillis(),
				event.getEventType(),
				event.getCallingProcess(),
				event.getCallingService(),
				event.getTargetProcess(),
				event.getTargetService(),
				event.getStackTrace(),
				event.getEventKey(),
				event.getElapsedRealtime(),
				event.getHeapAlloc());
	}

	/**
	 * Overwrites whatever type the event had with CONNECTION_SERVICE_FAILED (6), so a BIND (1)
	 * becomes 6; offset is left as it was.
	 */
	@Override
	public final ConnectionEvent finish() {
		eventType = Types.CONNECTION_SERVICE_FAILED;
		return this;
	}

	@Override
	public final ConnectionEvent setEventType(final int eventType) {
		this.eventType = eventType;
		return this;
	}

	/**
	 * Builds the result from lastEvent, not from this event: the copy keeps lastEvent's names,
	 * times, stack and key, and takes this event's type. Its offset is the gap in elapsed
	 * realtime, so this at 1500 and lastEvent at 1000 give 500, and an older this gives a negative
	 * offset.
	 */
	@Override
	public final StatsEvent diffFrom(final StatsEvent lastEvent) {
		if (lastEvent instanceof ConnectionEvent) {
			final ConnectionEvent event = (ConnectionEvent)lastEvent;
			return new ConnectionEvent(event).setEventType(getEventType()).setOffset(
					getElapsedRealtime() - event.getElapsedRealtime());
		} else {
			// Any other StatsEvent subclass, or null, is returned as is, with no copy and no new
			// offset.
			return lastEvent;
		}
	}

	public final String getCallingProcess() {
		return callingProcess;
	}

	public final String getCallingService() {
		return callingService;
	}

	public final String getTargetProcess() {
		return targetProcess;
	}

	public final String getTargetService() {
		return targetService;
	}

	/**
	 * May be null; describe turns a null stack into an empty field, while the null name strings
	 * are appended as the text null.
	 */
	@Nullable
	public final String getStackTrace() {
		return stackTrace;
	}

	public final long getHeapAlloc() {
		return heapAlloc;
	}

	/**
	 * Connection events carry no timeout, so this is 0.
	 */
	@Override
	public final long getTimeout() {
		return 0;
	}

	@Override
	public final String describe() {
		final String callingProcess = getCallingProcess();
		final String callingService = getCallingService();
		final String targetProcess = getTargetProcess();
		final String targetService = getTargetService();
		final String stackTrace = this.stackTrace == null ? "" : this.stackTrace;
		final long heapAlloc = getHeapAlloc();
		// The capacity is only a starting size: 26 plus the string lengths, with the heap number
		// not counted, and the builder grows as needed. For example, app, Svc, gms, Conn, a null
		// stack and heap 42 give a tab, app/Svc, a tab, gms/Conn, two tabs, then 42.
		return new StringBuilder(
				26 +
						String.valueOf(callingProcess).length() +
						String.valueOf(callingService).length() +
						String.valueOf(targetProcess).length() +
						String.valueOf(targetService).length() +
						String.valueOf(stackTrace).length())
				.append("\t")
				.append(callingProcess)
				.append("/")
				.append(callingService)
				.append("\t")
				.append(targetProcess)
				.append("/")
				.append(targetService)
				.append("\t")
				.append(stackTrace)
				.append("\t")
				.append(heapAlloc)
				.toString();
	}
}
