/*
 * Describes one pending change to a RecyclerView adapter as an object whose applyTo sends the
 * matching notify call. StreamAdRecyclerAdapter collects these from its ad placements and applies
 * each one on the main thread.
 */
package com.belbelix.sdk.nativead.recyclerview;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;

public abstract class AdapterUpdate {
    @UiThread
    public abstract void applyTo(@NonNull RecyclerView.Adapter adapter);

    static class ItemInsertedUpdate extends AdapterUpdate {

        public final int position;

        public ItemInsertedUpdate(int position) {
            this.position = position;
        }

        @Override
        @UiThread
        public void applyTo(@NonNull RecyclerView.Adapter adapter) {
            // An insert at position 0 or below is not sent as a positional insert. It becomes a
            // full refresh of the data set instead.
            if (position > 0) {
                adapter.notifyItemInserted(position);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    static class ItemRemovedUpdate extends AdapterUpdate {

        public final int position;

        public ItemRemovedUpdate(int position) {
            this.position = position;
        }

        @Override
        @UiThread
        public void applyTo(@NonNull RecyclerView.Adapter adapter) {
            adapter.notifyItemRemoved(position);
        }
    }

}
