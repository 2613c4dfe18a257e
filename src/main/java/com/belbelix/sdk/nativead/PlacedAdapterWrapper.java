/*
 * List adapter that mixes a wrapped adapter's items with extra placed items supplied through the
 * PlacementDelegate methods that a subclass implements. Each adjusted position is either a placed
 * position, answered by the delegate, or mapped back with getOriginalPosition and answered by the
 * wrapped adapter. registerObservers has to run before the delegate learns the original count, and
 * before changes from either source reach this adapter's observers.
 */
package com.belbelix.sdk.nativead;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.belbelix.sdk.logger.Logger;

@UiThread
public abstract class PlacedAdapterWrapper extends BaseAdapter implements PlacementDelegate {

    @NonNull
    public final Adapter wrappedAdapter;

    /**
     * A single shared placeholder is returned whenever neither the delegate nor the wrapped
     * adapter produces a view.
     */
    @Nullable
    public View placeholderView;

    public PlacedAdapterWrapper(@NonNull BaseAdapter adapter) {
        this.wrappedAdapter = adapter;
    }

    @NonNull
    @VisibleForTesting
    public static View createPlaceholderView(@NonNull Context context) {
        // A plain transparent view, so a missing row shows blank space rather than stale content.
        final View placeholder = new View(context);
        placeholder.setBackgroundResource(android.R.color.transparent);

        return placeholder;
    }

    @CallSuper
    public void registerObservers() {
        // After a change the original count is refreshed before observers are told; on
        // invalidation the count drops to 0, so only placed items remain.
        wrappedAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            @CallSuper
            public void onChanged() {
                setOriginalCount(wrappedAdapter.getCount());
                notifyDataSetChanged();
            }

            @Override
            @CallSuper
            public void onInvalidated() {
                setOriginalCount(0);
                notifyDataSetInvalidated();
            }
        });

        // Seeds the count right away, because the observer above fires only on later changes.
        setOriginalCount(wrappedAdapter.getCount());

        // Changes to placed content only notify observers; the original count stays the same.
        registerPlacedDataSetObserver(new DataSetObserver() {
            @Override
            @CallSuper
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    @CallSuper
    public int getCount() {
        return getAdjustedCount();
    }

    @Override
    @CallSuper
    public boolean isEmpty() {
        // Only the wrapped adapter is checked, so the wrapper reports empty even when placed items
        // exist.
        return wrappedAdapter.isEmpty();
    }

    @Override
    @CallSuper
    @Nullable
    public Object getItem(int position) {
        return isPlacedPosition(position) ? getPlacedItem(position) : wrappedAdapter.getItem(getOriginalPosition(position));
    }

    @Override
    @CallSuper
    public long getItemId(int position) {
        return isPlacedPosition(position) ? getPlacedItemId(position) : wrappedAdapter.getItemId(getOriginalPosition(position));
    }

    @Override
    @Nullable
    @UiThread
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled view goes to the delegate only if the delegate recognises it, otherwise to
        // the wrapped adapter, so neither side is handed a view of the other's kind.
        final boolean isPlacedView = isViewInstantiated(convertView);

        @Nullable final View placedView = getPlacedView(position, isPlacedView ? convertView : null, parent);
        @Nullable final View origView = placedView == null ? getOriginalView(position, isPlacedView ? null : convertView, parent) : null;

        final View view;

        if (placedView != null) {
            view = placedView;
        } else if (origView != null) {
            view = origView;
        } else {
            // The placeholder is returned without onBindView; only real placed or original views
            // are bound.
            return getPlaceholderView(parent.getContext());
        }

        onBindView(view, position);

        return view;
    }

    @Override
    @CallSuper
    public int getItemViewType(int position) {
        return isPlacedPosition(position) ?
                wrappedAdapter.getViewTypeCount() - 1 + getPlacedItemViewType(position) :
                wrappedAdapter.getItemViewType(getOriginalPosition(position));
    }

    @Override
    @CallSuper
    public int getViewTypeCount() {
        return wrappedAdapter.getViewTypeCount() + getPlacedViewTypeCount();
    }

    @Override
    @CallSuper
    public boolean areAllItemsEnabled() {
        // Placed items are not counted here; the result is false unless the wrapped adapter is a
        // ListAdapter that reports every item enabled.
        return (wrappedAdapter instanceof ListAdapter) && ((ListAdapter) wrappedAdapter).areAllItemsEnabled();
    }

    @Override
    @CallSuper
    public boolean isEnabled(int position) {
        // Placed positions are always enabled; original items are enabled only if the wrapped
        // adapter is a ListAdapter that enables them.
        return isPlacedPosition(position) || ((wrappedAdapter instanceof ListAdapter) &&
                ((ListAdapter) wrappedAdapter).isEnabled(getOriginalPosition(position)));
    }

    @Override
    @CallSuper
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    @Nullable
    @UiThread
    @VisibleForTesting
    public View getOriginalView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final int orig = getOriginalPosition(position);
        final int size = wrappedAdapter.getCount();

        // Guards against counts that are out of step. Example: the wrapped adapter holds 5 items
        // but the position maps to 5; this returns null, and getView then falls back to the
        // placeholder.
        if (orig >= size) {
            Logger.error("Adapter content has unsynchronized updates: unable to clarify original view to return for position = " + orig + ", with total adapter content size = " + size);
            return null;
        } else {
            return wrappedAdapter.getView(orig, convertView, parent);
        }
    }

    @NonNull
    @UiThread
    @VisibleForTesting
    public View getPlaceholderView(@NonNull Context context) {
        // Built from the first context seen and reused afterwards, even for later parents.
        if (placeholderView == null) {
            placeholderView = createPlaceholderView(context);
        }

        return placeholderView;
    }
}
