package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import org.json.JSONObject;

/**
 * Used as configuration container parameter for the {@link ImpressionTracker#addView(View, ImpressionTracker.ImpressionInterface, VisibilityChecker, ImpressionOptions)}.
 * Expands {@link VisibilityOptions} with additional parameters.
 */
public class ImpressionOptions extends VisibilityOptions {

	/** amount of time in millis that view must be visible before calling for impression */
	public final long checkingTime;

	/**
	 * No validation happens here; only Builder.build() replaces out-of-range values.
	 */
	@VisibleForTesting
	public ImpressionOptions(int minSquare, long checkingTime) {
		super(minSquare);
		this.checkingTime = checkingTime;
	}

	/**
	 * Builder class for the {@link ImpressionOptions}.
	 */
	public static class Builder {
		@Nullable
		public Long checkingTime;
		@Nullable
		public Integer minSquare;

		/**
		 * Empty constructor.
		 */
		public Builder() {
		}

		/**
		 * Constructor for building from the {@link JSONObject}.
		 *
		 * @param json original object.
		 */
		public Builder(@NonNull JSONObject json) {
			// A stored -1 cannot be told apart from an absent key. Both leave the field null, and
			// build() then applies the default.
			if (json.optLong("checkingTime", -1) != -1) {
				this.checkingTime = json.optLong("checkingTime");
			}
			if (json.optInt("minSquare", -1) != -1) {
				this.minSquare = json.optInt("minSquare");
			}
		}

		/**
		 * Performs validation and creates a {@link ImpressionOptions} object with the algorithm.
		 * <ul>
		 * <li>If <b>minSquare</b> is not valid, then <b>50</b> is used
		 * <li>If <b>checkingTime</b> is not valid, then <b>500</b> is used
		 * </ul>
		 *
		 * @return the new configured instance of the {@link ImpressionOptions}
		 */
		@NonNull
		public ImpressionOptions build() {
			// Times under 100 ms fall back to 500 ms: 50 becomes 500, while 100 stays 100. The
			// default is written back into the builder.
			if (checkingTime == null || checkingTime < 100) {
				checkingTime = 500L;
			}
			// A zero or negative area falls back to 50.
			if (minSquare == null || minSquare <= 0) {
				minSquare = 50;
			}

			return new ImpressionOptions(minSquare, checkingTime);
		}
	}

}
