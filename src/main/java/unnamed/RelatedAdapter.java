/*
 * RecyclerView adapter over a list of related movies given at construction; a null list counts as
 * empty. Each bound row gets its title, its picture when one exists, and a click listener that
 * opens the movie through Router, using the row's context as the activity.
 */
package unnamed;

import android.app.Activity;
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

import java.util.List;

import mx.obbevo.R;

/**
 * The related movies of the detail screen, side by side; a tap opens one.
 */
public class RelatedAdapter extends RecyclerView.Adapter<RelatedAdapter.RelatedViewHolder> {

    /**
     * Kept by reference, so a changed list shows only after a notify call.
     */
    public List<MovieItem> movies;

    public RelatedAdapter(List<MovieItem> movies) {
        this.movies = movies;
    }

    @Override
    public int getItemCount() {
        // Null-safe, so the adapter can be created before the list is known.
        return movies != null ? movies.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RelatedViewHolder holder, int position) {
        MovieItem movie = movies.get(position);
        holder.title.setText(movie.name);
        // Glide is asked to load only when the movie has a picture path.
        if (!TextUtils.isEmpty(movie.picture)) {
            Glide.with(holder.image.getContext()).load(ConfigConstants.IMAGE_BASE_URL + movie.picture)
                    .apply(new RequestOptions().placeholder(R.color.placeholder_color)).into(holder.image);
        }
        // The listener is set on every bind, so it captures the movie at the current position; the
        // cast requires the row's context to be an Activity.
        holder.itemView.setOnClickListener(view -> Router.INSTANCE.startMovieActivity((Activity) view.getContext(), movie, null));
    }

    @NonNull
    @Override
    public RelatedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RelatedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_related, parent, false));
    }

    public static class RelatedViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;

        /**
         * Views are looked up once for each inflated row.
         */
        public RelatedViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
        }
    }
}
