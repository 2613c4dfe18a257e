/*
 * Holds the minimum percentage of a view's area that must show for it to count as visible.
 */
package com.belbelix.sdk.mediation;

/**
 * Visibility options representation
 */
public class VisibilityOptions {

    public final int minViewablePercent;

    public VisibilityOptions(int minViewablePercent) {
        this.minViewablePercent = minViewablePercent;
    }
}
