/*
 * RecyclerView adapter that shows Category names and tracks one selected row. Click handling,
 * binding and selectPosition all share selectedPosition and selectedView: the old selected view is
 * deselected and recolored, the new one is marked selected, and clicks are passed to the listener
 * with the adapter position. Binding colors the selected row with primaryColor and every other row
 * with myTextPrimaryColor.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import mx.obbevo.R;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {
    /**
     * Starts at 0, so the first row binds as selected until another position is chosen.
     */
    public int selectedPosition;
    public View selectedView;
    public List<Category> items;
    public DownloadListener listener;

    public DrawerAdapter(List<Category> items) {
        this.items = items;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_row, parent, false);
        final ViewHolder holder = new ViewHolder(v);
        // The click handler is attached once per created holder and reads getAdapterPosition at
        // click time, so it still reports the right row after the holder is rebound.
        holder.itemView.setClickable(true);
        holder.itemView.setOnClickListener((View view) -> {
            if (selectedView != null) {
                selectedView.setSelected(false);
                ((TextView) selectedView.findViewById(R.id.item_name))
                        .setTextColor(ContextCompat.getColor(holder.nameView.getContext(), R.color.myTextPrimaryColor));
            }
            selectedPosition = holder.getAdapterPosition();
            view.setSelected(true);
            selectedView = view;
            if (null != listener)
                listener.onProgress(holder.getAdapterPosition());
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.nameView.setText(items.get(position).name);
        // The row bound at selectedPosition takes over as selectedView and the earlier one is
        // cleared, so only one view stays marked selected.
        if (selectedPosition == position) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedPosition = position;
            selectedView = holder.itemView;
            selectedView.setSelected(true);
            holder.nameView.setTextColor(
                    ContextCompat.getColor(holder.nameView.getContext(), R.color.primaryColor));
        } else {
            holder.itemView.setSelected(false);
            holder.nameView.setTextColor(ContextCompat.getColor(holder.nameView.getContext(), R.color.myTextPrimaryColor));

        }
    }

    public void selectPosition(int position) {
        if (selectedView != null) {
            selectedView.setSelected(false);
            ((TextView) selectedView.findViewById(R.id.item_name))
                    .setTextColor(ContextCompat.getColor(selectedView.getContext(), R.color.myTextPrimaryColor));
        }
        selectedPosition = position;
        // Only the new position is rebound; the old view was reset directly above.
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_name);
        }
    }

}
