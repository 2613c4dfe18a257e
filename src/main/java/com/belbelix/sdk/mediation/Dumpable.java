/*
 * Lets an object print its own state to a Printer for debug dumps.
 */
package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;
import android.util.Printer;

public interface Dumpable {
	/**
	 * ImpressionTracker calls this on tracked views, passing its prefix plus four spaces for
	 * nesting.
	 */
	void dump(@NonNull Printer printer, @NonNull String prefix);
}
