package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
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
 * The movies of a home section, side by side: poster and name; a tap opens the movie.
 */
public class HorizontalMoviesAdapter extends RecyclerView.Adapter<HorizontalMoviesAdapter.MovieViewHolder> {
    public final List<Movie> movies;

    public HorizontalMoviesAdapter(List<Movie> movies) {
        this.movies = movies;
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_movie, parent, false));
    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {
        Movie movie = movies.get(position);
        holder.name.setText(movie.name);
        Glide.with(holder.picture.getContext()).load(movie.picture)
                .apply(new RequestOptions().placeholder(R.color.placeholder_color)).into(holder.picture);
        holder.itemView.setOnClickListener(view -> Router.INSTANCE.startMovieActivity((Activity) view.getContext(), movie, null));
    }

    @Override
    public int getItemCount() {
        return movies != null ? movies.size() : 0;
    }

    public static class MovieViewHolder extends RecyclerView.ViewHolder {
        public final ImageView picture;
        public final TextView name;

        public MovieViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.picture);
            name = itemView.findViewById(R.id.name);
        }
    }
}
