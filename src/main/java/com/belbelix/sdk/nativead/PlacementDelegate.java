package com.belbelix.sdk.nativead;

import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the placed items that PlacedAdapterWrapper mixes into the wrapped content. Positions
 * passed in are adjusted positions, which count placed items. setOriginalCount is called on every
 * change of the wrapped adapter, so the implementation can keep its mapping current.
 */
public interface PlacementDelegate {

    /**
     * Notifies if the supplied view is of type the delegate can instantiate.
     *
     * @param view An existing view, supplied to {@link BaseAdapter#getView(int, View, ViewGroup)},
     *             and other systems methods. May be null.
     * @return True in case both items are of the same type, false otherwise.
     */
    boolean isViewInstantiated(@Nullable View view);

    /**
     * Takes an adjusted position, that considers placed items, and returns the original position
     * of the underlying item at that position.
     *
     * @param adjustedPosition The adjusted position
     * @return The position of the underlying item on the original items sequence.
     */
    int getOriginalPosition(int adjustedPosition);

    /**
     * @see {@link BaseAdapter#getItem(int)}
     */
    @Nullable
    Object getPlacedItem(int position);

    /**
     * @see {@link BaseAdapter#getItemId(int)}
     */
    long getPlacedItemId(int position);

    /**
     * Notifies if the supplied position refers to a placed item.
     *
     * @param adjustedPosition A valid, in regard to the adjusted total count of items, position.
     * @return True when the adjusted position is a placed position, false otherwise.
     */
    boolean isPlacedPosition(int adjustedPosition);

    /**
     * @see {@link BaseAdapter#getViewTypeCount()}
     */
    int getPlacedViewTypeCount();

    /**
     * Returns the {@link BaseAdapter#getItemViewType(int)} type, for a placed item, though its
     * sequential number. e.g. if getPlacedViewTypeCount() returns 3 then this methods returns
     * only 0, 1 or 2, to be added later to the original viewtype number.
     *
     * @param adjustedPosition A valid, in regard to the adjusted total count of items, position.
     * @return The item view type.
     */
    int getPlacedItemViewType(int adjustedPosition);

    /**
     * @see {@link BaseAdapter#getCount()}
     */
    int getAdjustedCount();

    /**
     * @see {@link BaseAdapter#getView(int, View, ViewGroup)}
     */
    @Nullable
    View getPlacedView(int position, @Nullable View convertView, @Nullable ViewGroup parent);

    /**
     * Binds the supplied view to the item at the supplied adjusted position.
     */
    void onBindView(@NonNull View placedView, int postion);

    /**
     * Sets the count of the original content.
     *
     * @param count The count of the original content.
     */
    void setOriginalCount(int count);

    /**
     * Registers a {@link DataSetObserver} to listen for changes to the placed content.
     *
     * @param observer {@link DataSetObserver} DataSetObserver
     */
    void registerPlacedDataSetObserver(@NonNull DataSetObserver observer);
}
