/*
 * Holds one wake-lock record and carries it through a Parcel by the ids on its fields. The record
 * holds lock names, lock type, calling, host and code packages, device state, starting power
 * percentage, timeout, times and key. Events come from the version 2 convenience constructor, the
 * copy constructor or parcel reading. setEventType, finish, setOffset and diffFrom then relabel
 * and time them. finish turns a non-zero timeout into the offset and maps ACQUIRE to TIMEOUT and
 * RENEW to HOST. diffFrom returns a copy of the earlier event timed against this one, and describe
 * gives the tab-separated tail printed by StatsEvent.toString.
 */
package com.google.android.gms.common.stats;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

import javax.annotation.Nullable;

import unnamed.WakeLockEventCreator;
import unnamed.pS;

/**
 * Records a wake lock event.
 */
@SafeParcelable.Class(creator = "WakeLockEventCreator")
public final class WakeLockEvent extends StatsEvent {

	/**
	 * Parcelable creator used to read instances back; the ids it reads must match those written in
	 * writeToParcel.
	 */
	public static final Parcelable.Creator<WakeLockEvent> CREATOR = new WakeLockEventCreator();
	@SafeParcelable.VersionField(id = 1)
	public final int version;
	@SafeParcelable.Field(getter = "getTimeMillis", id = 2)
	public final long timeMillis;
	@SafeParcelable.Field(getter = "getElapsedRealtime", id = 8)
	public final long elapsedRealtime;
	@SafeParcelable.Field(getter = "getWakeLockName", id = 4)
	public final String wakeLockName;
	@SafeParcelable.Field(getter = "getSecondaryWakeLockName", id = 10)
	public final String secondaryWakeLockName;
	@SafeParcelable.Field(getter = "getCodePackage", id = 17)
	public final String codePackage;
	@SafeParcelable.Field(getter = "getWakeLockType", id = 5)
	public final int wakeLockType;
	/**
	 * Held by reference and may be null; the getter and the copy constructor hand out this same
	 * List instance.
	 */
	@SafeParcelable.Field(getter = "getCallingPackages", id = 6)
	public final List<String> callingPackages;
	/**
	 * Non-final so setEventType and finish can relabel the event after construction.
	 */
	@SafeParcelable.Field(getter = "getEventType", id = 11)
	public int eventType;
	@SafeParcelable.Field(getter = "getEventKey", id = 12)
	public final String eventKey;
	@SafeParcelable.Field(getter = "getHostPackage", id = 13)
	public final String hostPackage;
	@SafeParcelable.Field(getter = "getDeviceState", id = 14)
	public int deviceState;
	@SafeParcelable.Field(getter = "getBeginPowerPercentage", id = 15)
	public final float beginPowerPercentage;
	/**
	 * Read by finish, where a non-zero timeout becomes the event's offset.
	 */
	@SafeParcelable.Field(getter = "getTimeout", id = 16)
	public final long timeout;
	// runtime fields
	public long offset = -1;

	/**
	 * Parameters are bound by Param id rather than position; values are stored as given, with no
	 * null or range checks.
	 */
	@SafeParcelable.Constructor
	public WakeLockEvent(
			@SafeParcelable.Param(id = 1) final int version,
			@SafeParcelable.Param(id = 2) final long timeMillis,
			@SafeParcelable.Param(id = 11) final int eventType,
			@SafeParcelable.Param(id = 4) final String wakeLockName,
			@SafeParcelable.Param(id = 5) final int wakeLockType,
			@SafeParcelable.Param(id = 6) final List<String> callingPackages,
			@SafeParcelable.Param(id = 12) final String eventKey,
			@SafeParcelable.Param(id = 8) final long elapsedRealtime,
			@SafeParcelable.Param(id = 14) final int deviceState,
			@SafeParcelable.Param(id = 10) final String secondaryWakeLockName,
			@SafeParcelable.Param(id = 13) final String hostPackage,
			@SafeParcelable.Param(id = 15) final float beginPowerPercentage,
			@SafeParcelable.Param(id = 16) final long timeout,
			@SafeParcelable.Param(id = 17) final String codePackage) {
		this.version = version;
		this.timeMillis = timeMillis;
		this.eventType = eventType;
		this.wakeLockName = wakeLockName;
		this.secondaryWakeLockName = secondaryWakeLockName;
		this.codePackage = codePackage;
		this.wakeLockType = wakeLockType;
		this.callingPackages = callingPackages;
		this.eventKey = eventKey;
		this.elapsedRealtime = elapsedRealtime;
		this.deviceState = deviceState;
		this.hostPackage = hostPackage;
		this.beginPowerPercentage = beginPowerPercentage;
		this.timeout = timeout;
	}

	// Creates a version 2 event.
	public WakeLockEvent(
			final long timeMillis,
			final int eventType,
			final String wakeLockName,
			final int wakeLockType,
			final List<String> callingPackages,
			final String eventKey,
			final long elapsedRealtime,
			final int deviceState,
			final String secondaryWakeLockName,
			final String hostPackage,
			final float beginPowerPercentage,
			final long timeout,
			final String codePackage) {
		this(
				2,
				timeMillis,
				eventType,
				wakeLockName,
				wakeLockType,
				callingPackages,
				eventKey,
				elapsedRealtime,
				deviceState,
				secondaryWakeLockName,
				hostPackage,
				beginPowerPercentage,
				timeout,
				codePackage);
	}

	/**
	 * Returns true if the given event is a WakeLock event of interest.
	 */
	public static boolean isWakeLockType(final StatsEvent event) {
		// True only for types 7 through 12; types 13, 14 and 15 are not matched here but are
		// matched by ConnectionEvent.isConnectionType, and a null event throws
		// NullPointerException.
		return Types.WAKE_LOCK_ACQUIRE == event.getEventType() ||
				Types.WAKE_LOCK_RELEASE == event.getEventType() ||
				Types.WAKE_LOCK_TIMEOUT == event.getEventType() ||
				Types.WAKE_LOCK_RENEW == event.getEventType() ||
				Types.WAKE_LOCK_SECONDARY == event.getEventType() ||
				Types.WAKE_LOCK_HOST == event.getEventType();
	}

	/**
	 * Writes every annotated field under its id in ascending id order; ids 3, 7 and 9 are not used
	 * and the runtime offset is left out. The value from the opening call is passed to the closing
	 * call, so all field writes must stay between them.
	 */
	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		int begin = pS.a(dest);
		pS.b(dest, 1, version);
		pS.a(dest, 2, getTimeMillis());
		pS.a(dest, 4, getWakeLockName(), false);
		pS.b(dest, 5, getWakeLockType());
		// The package list goes through a different call from the single strings, under id 6.
		pS.f(dest, 6, getCallingPackages(), false);
		pS.a(dest, 8, getElapsedRealtime());
		pS.a(dest, 10, getSecondaryWakeLockName(), false);
		pS.b(dest, 11, getEventType());
		pS.a(dest, 12, getEventKey(), false);
		pS.a(dest, 13, getHostPackage(), false);
		pS.b(dest, 14, getDeviceState());
		pS.a(dest, 15, getBeginPowerPercentage());
		pS.a(dest, 16, getTimeout());
		pS.a(dest, 17, getCodePackage(), false);
		pS.c(dest, begin);
	}

	@Override
	public final long getTimeMillis() {
		return timeMillis;
	}

	@Override
	public final int getEventType() {
		return eventType;
	}

	@Override
	public final long getOffset() {
		return offset;
	}

	@Override
	public final String getEventKey() {
		return eventKey;
	}

	/**
	 * Returns this, typed as StatsEvent, so diffFrom can chain it after setEventType.
	 */
	@Override
	public final StatsEvent setOffset(final long offset) {
		this.offset = offset;
		return this;
	}

	@Override
	public final long getElapsedRealtime() {
		return elapsedRealtime;
	}

	/**
	 * Shares the callingPackages list with the source instead of copying it; offset is not copied
	 * and restarts at -1.
	 */
	public WakeLockEvent(final WakeLockEvent event) {
		this(
				event.version,
				event.getTimeMillis(),
				event.getEventType(),
				event.getWakeLockName(),
				event.getWakeLockType(),
				event.getCallingPackages(),
				event.getEventKey(),
				event.getElapsedRealtime(),
				event.getDeviceState(),
				event.getSecondaryWakeLockName(),
				event.getHostPackage(),
				event.getBeginPowerPercentage(),
				event.getTimeout(),
				event.getCodePackage());
	}

	@Override
	public final StatsEvent setEventType(final int eventType) {
		this.eventType = eventType;
		return this;
	}

	/**
	 * Copies lastEvent, gives the copy this event's type and, as offset, the gap in elapsed
	 * realtime; e.g. this at 9000 and lastEvent at 4000 give 5000. A lastEvent of another class,
	 * or null, is returned unchanged.
	 */
	@Override
	public final StatsEvent diffFrom(final StatsEvent lastEvent) {
		if (lastEvent instanceof WakeLockEvent) {
			final WakeLockEvent event = (WakeLockEvent)lastEvent;
			return new WakeLockEvent(event).setEventType(getEventType()).setOffset(
					getElapsedRealtime() - event.getElapsedRealtime());
		} else {
			return lastEvent;
		}
	}

	@Override
	public final WakeLockEvent finish() {
		// A zero timeout leaves offset as it was (-1 unless set earlier); e.g. a timeout of 30000
		// sets offset to 30000.
		if (0 != timeout) {
			offset = timeout;
		}
		// Only ACQUIRE (7) and RENEW (10) are relabelled, to TIMEOUT (9) and HOST (12); any other
		// type, such as RELEASE (8), keeps its value.
		if (Types.WAKE_LOCK_ACQUIRE == eventType) {
			eventType = Types.WAKE_LOCK_TIMEOUT;
		} else if (Types.WAKE_LOCK_RENEW == eventType) {
			eventType = Types.WAKE_LOCK_HOST;
		}
		return this;
	}

	public final String getWakeLockName() {
		return wakeLockName;
	}

	public final String getSecondaryWakeLockName() {
		return secondaryWakeLockName;
	}

	public final String getCodePackage() {
		return codePackage;
	}

	public final int getWakeLockType() {
		return wakeLockType;
	}

	/**
	 * May be null; describe prints a null list as an empty field rather than the text null.
	 */
	@Nullable
	public final List<String> getCallingPackages() {
		return callingPackages;
	}

	public final int getDeviceState() {
		return deviceState;
	}

	/**
	 * Zero means no timeout, and finish then keeps the existing offset.
	 */
	@Override
	public final long getTimeout() {
		return timeout;
	}

	public final String getHostPackage() {
		return hostPackage;
	}

	public final float getBeginPowerPercentage() {
		return beginPowerPercentage;
	}

	@Override
	public final String describe() {
		final String wakeLockName = getWakeLockName();
		final int wakeLockType = getWakeLockType();
		// Elements are joined with bare commas, so a list of a and b becomes a,b; a null list
		// gives an empty string.
		final String callingPackages =
				getCallingPackages() == null ? "" : TextUtils.join(",", getCallingPackages());
		final int deviceState = getDeviceState();
		// Null secondary name, host package and code package become empty strings, while a null
		// wakeLockName is appended as the text null.
		final String secondaryWakeLockName =
				getSecondaryWakeLockName() == null ? "" : getSecondaryWakeLockName();
		final String hostPackage = getHostPackage() == null ? "" : getHostPackage();
		final float beginPowerPercentage = getBeginPowerPercentage();
		final String codePackage = getCodePackage() == null ? "" : getCodePackage();
		// 45 plus the string lengths is only a starting capacity; numbers are not counted and the
		// builder grows as needed. The result starts with a tab and holds eight tab-separated
		// values: name, type, packages, device state, secondary name, host, power percentage and
		// code package.
		return new StringBuilder(45 +
				String.valueOf(wakeLockName).length() +
				String.valueOf(callingPackages).length() +
				String.valueOf(secondaryWakeLockName).length() +
				String.valueOf(hostPackage).length() +
				String.valueOf(codePackage).length())
				.append("\t")
				.append(wakeLockName)
				.append("\t")
				.append(wakeLockType)
				.append("\t")
				.append(callingPackages)
				.append("\t")
				.append(deviceState)
				.append("\t")
				.append(secondaryWakeLockName)
				.append("\t")
				.append(hostPackage)
				.append("\t")
				.append(beginPowerPercentage)
				.append("\t")
				.append(codePackage)
				.toString();
	}
}
