package com.belbelix.sdk.nativead;

/**
 * Provides positions for ad insertion into the list
 */
public interface StreamAdPositionTranslator {

    /**
     * Compute next ad position after the specified one.
     *
     * @param afterPosition Number starting from which the next ad position should be found. Value -1 means first position.
     * @param listSize      Size of the list.
     * @return Next ad position planned for such list size, or -1 there's no more planned ad positions
     */
    int nextAdPosition(int afterPosition, int listSize);

    /**
     * @param position A position
     * @return true if an ad is needed at {@code position}, otherwise false
     */
    boolean isAdPosition(int position);
}
