package com.belbelix.sdk.mediation;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Captures CDN and client latencies.
 */
public class Latency implements Parcelable {
	@Nullable
	public final Long clientLatency;
	@Nullable
	public final Long cdnLatency;

	/**
	 * Both latencies are zero, not null, so this instance is never treated as "nothing measured".
	 */
	@VisibleForTesting
	public Latency() {
		this(0L, 0L);
	}

	/**
	 * Constructor for the {@link Latency}.
	 *
	 * @param clientLatency client's latency.
	 * @param cdnLatency    CDN's latency.
	 */
	@VisibleForTesting
	public Latency(@Nullable Long clientLatency, @Nullable Long cdnLatency) {
		this.clientLatency = clientLatency;
		this.cdnLatency = cdnLatency;
	}

	/**
	 * Specialized constructor for Android's {@link Parcelable} object.
	 *
	 * @param parcel   source {@link Parcel}.
	 */
	private Latency(@NonNull Parcel parcel) {
		// Fields are read in the same order writeToParcel writes them: client first, then cdn.
		this.clientLatency = readNullableLong(parcel);
		this.cdnLatency = readNullableLong(parcel);
	}

	/**
	 * -1 stands for null on the wire, matching writeToParcel. A real value of -1 reads back as
	 * null.
	 */
	public static @Nullable Long readNullableLong(@NonNull Parcel parcel) {
		long value = parcel.readLong();
		if (value == -1) {
			return null;
		}
		return value;
	}

	/**
	 * Constructs a {@link Builder} by the current {@link Latency} object.
	 *
	 * @return {@link Builder} instance.
	 */
	public @NonNull Builder newBuilder() {
		return new Builder(this);
	}

	/**
	 * Serializes {@link Latency} object into the {@link JSONObject}.
	 *
	 * @return the new {@link JSONObject} object.
	 * @throws JSONException when {@link JSONObject} encounters some errors.
	 */
	@NonNull
	public JSONObject asJson() throws JSONException {
		JSONObject json = new JSONObject();
		// JSONObject.put with a null value removes the key, so a missing latency is left out of
		// the JSON rather than written as JSON null.
		json.put("client", this.clientLatency);
		json.put("cdn", this.cdnLatency);
		return json;
	}

	/**
	 * Builds a new {@link Latency} from the current one, overridden by the non-null values of the given one.
	 *
	 * @param latency {@link Latency} instance.
	 * @return new {@link Latency} instance or null, if both latencies are null.
	 */
	public @Nullable Latency apply(@Nullable Latency latency) {
		// The builder has no start times, so nothing is re-measured. For example, {client 120, cdn
		// null} applied with {null, 40} gives {120, 40}.
		Builder builder = newBuilder();
		if (latency == null) {
			return builder.build();
		}

		if (latency.clientLatency != null) {
			builder.clientLatency = latency.clientLatency;
		}

		if (latency.cdnLatency != null) {
			builder.cdnLatency = latency.cdnLatency;
		}

		return builder.build();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		dest.writeLong(clientLatency == null ? -1 : clientLatency);
		dest.writeLong(cdnLatency == null ? -1 : cdnLatency);
	}

	@NonNull
	public static final Creator<Latency> CREATOR = new LatencyCreator();

	private static class LatencyCreator implements Parcelable.Creator<Latency> {
		@Override
		public @NonNull Latency createFromParcel(@NonNull Parcel source) {
			return new Latency(source);
		}

		@Override
		public @NonNull Latency[] newArray(int size) {
			return new Latency[size];
		}
	}

	/**
	 * Builder for {@link Latency} object. Contains automatic performance calculations.
	 */
	public static class Builder {

		@Nullable
		public Long clientStartTime;

		@Nullable
		public Long cdnStartTime;

		@Nullable
		public Long clientLatency;

		@Nullable
		public Long cdnLatency;

		/**
		 * Empty constructor.
		 */
		public Builder() {
		}

		/**
		 * Specialized constructor for {@link Latency#newBuilder()}.
		 *
		 * @param latency original {@link Latency} instance.
		 */
		private Builder(@NonNull Latency latency) {
			// Only finished latencies are copied; the start times stay null.
			this.clientLatency = latency.clientLatency;
			this.cdnLatency = latency.cdnLatency;
		}

		/**
		 * Starts measurement of {clientLatency}.
		 *
		 * @return the builder.
		 */
		public @NonNull Builder startClientMeasure() {
			// Calling start again overwrites the start time, so stop measures from the most recent
			// start.
			this.clientStartTime = SystemClock.elapsedRealtime();
			return this;
		}

		/**
		 * Stops measurement of {clientLatency}.
		 *
		 * @return the builder.
		 */
		public @NonNull Builder stopClientMeasure() {
			// A stop without a start sets the latency to null and discards any earlier value. A
			// start at 2000 and a stop at 2350 give 350. Clearing the start time means a second
			// stop also gives null.
			clientLatency = clientStartTime == null ? null : SystemClock.elapsedRealtime() - clientStartTime;
			clientStartTime = null;
			return this;
		}

		/**
		 * Starts measurement of {cdnLatency}.
		 *
		 * @return the builder.
		 */
		public @NonNull Builder startCdnMeasure() {
			this.cdnStartTime = SystemClock.elapsedRealtime();
			return this;
		}

		/**
		 * Stops measurement of {cdnLatency}.
		 *
		 * @return the builder.
		 */
		public @NonNull Builder stopCdnMeasure() {
			cdnLatency = cdnStartTime == null ? null : SystemClock.elapsedRealtime() - cdnStartTime;
			cdnStartTime = null;
			return this;
		}

		/**
		 * Builds an actual {@link Latency} object.
		 * If {@link #stopClientMeasure()} and/or {@link #stopCdnMeasure()} weren't called by the user,
		 * then automatic calculations will be performed.
		 * If both of them weren't called, then {@code null} is returned.
		 *
		 * @return new {@link Latency} instance or null,
		 * if both latencies are equal to null.
		 */
		@Nullable
		public Latency build() {
			// An unfinished measurement is closed at build time, but an existing latency is kept
			// even if a new start is pending.
			if (clientLatency == null && clientStartTime != null) {
				clientLatency = SystemClock.elapsedRealtime() - clientStartTime;
			}

			if (cdnLatency == null && cdnStartTime != null) {
				cdnLatency = SystemClock.elapsedRealtime() - cdnStartTime;
			}

			// Returns null rather than an empty Latency when nothing was measured.
			if (clientLatency == null && cdnLatency == null) {
				return null;
			}
			return new Latency(clientLatency, cdnLatency);
		}

	}

}
