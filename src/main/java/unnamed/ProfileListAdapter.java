/*
 * RecyclerView adapter for a profile section's movie list. setItems replaces the whole list
 * together with the section id, which decides the subtitle format, and redraws every row. A row
 * click reports its current adapter position to the OnItemOpenListener, which can look the movie
 * up through getItem.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import mx.obbevo.R;

/**
 * The movies of a profile section (followed series, favorites, history), one row each: picture, name, and the
 * category and year, or in the history what was done and when. A click opens the row's movie.
 */
public class ProfileListAdapter extends RecyclerView.Adapter<ProfileListAdapter.Holder> {
    public final OnItemOpenListener listener;
    /**
     * Starts empty, so the adapter can be attached before any data arrives.
     */
    public ArrayList<MovieItem> items = new ArrayList<>();
    /**
     * A navigation menu id; only R.id.navigation_history changes the row format.
     */
    public int section;

    public ProfileListAdapter(OnItemOpenListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<MovieItem> items, int section) {
        // The list is kept by reference, not copied, so later changes to the caller's list show
        // only after another notify.
        this.items = items;
        this.section = section;
        notifyDataSetChanged();
    }

    /**
     * Null when there is no item at the position.
     */
    public MovieItem getItem(int position) {
        // Guards against stale positions such as NO_POSITION (-1), which a click can report while
        // its row is being removed.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_movie, parent, false));
        // The position is read at click time because a holder is reused for other rows; -1 for a
        // row being removed reaches getItem as null.
        holder.itemView.setOnClickListener(v -> listener.openItem(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MovieItem item = items.get(position);
        holder.title.setText(item.name);
        // History rows join the activity and its rate, trimmed so an empty rate leaves no trailing
        // space, then " · " and the date. Other rows show the category and, only when a year
        // exists, " · " and the year; for example, category "Drama" with an empty year shows just
        // "Drama".
        holder.subtitle.setText(section == R.id.navigation_history
                ? (item.activity + " " + item.activityRate).trim() + " · " + item.activityDate
                : item.categoryName + (TextUtils.isEmpty(item.year) ? "" : " · " + item.year));
        // The picture is a path relative to ConfigConstants.IMAGE_BASE_URL, and the placeholder
        // color shows until it loads.
        Glide.with(holder.image.getContext()).load(ConfigConstants.IMAGE_BASE_URL + item.picture)
                .apply(new RequestOptions().placeholder(R.color.placeholder_color)).into(holder.image);
    }

    /**
     * Looks up its three views once for each inflated row, so binding does no view searching.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        public final TextView subtitle;

        public Holder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
        }
    }
}
