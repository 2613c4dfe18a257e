/*
 * Holds an inclusive pair of adapter positions; both default to -1.
 */
package com.belbelix.sdk.nativead.recyclerview;

import android.support.annotation.VisibleForTesting;

final class VisibleRange {

    @VisibleForTesting
    int start = -1;
    @VisibleForTesting
    int end = -1;

    VisibleRange() {
    }

    VisibleRange(int start,
                 int end) {
        // Start is raised to at least 0, and end is raised to at least start. For example, (-3,
        // -5) becomes (0, 0) and (4, 2) becomes (4, 4).
        this.start = Math.max(start, 0);
        this.end = Math.max(end, this.start);
    }

    @Override
    public String toString() {
        return "VisibleRange{" +
                "start=" + start +
                ", end=" + end +
                '}';
    }
}
