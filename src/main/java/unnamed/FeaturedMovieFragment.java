package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import mx.obbevo.R;

/**
 * A page of a home pager: the movie's picture, name and year; a tap opens the movie.
 */
public class FeaturedMovieFragment extends Fragment implements View.OnClickListener {
    public static final String MOVIE_KEY = "movie";

    public Movie movie;

    public static FeaturedMovieFragment newInstance(Movie movie) {
        FeaturedMovieFragment fragment = new FeaturedMovieFragment();
        Bundle args = new Bundle();
        args.putString(MOVIE_KEY, new Gson().toJson(movie));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_slider_blog_post, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        movie = new Gson().fromJson(getArguments().getString(MOVIE_KEY), Movie.class);
        ((TextView) view.findViewById(R.id.movie_title)).setText(movie.name);
        ((TextView) view.findViewById(R.id.movie_subtitle)).setText(movie.year);
        ImageView image = view.findViewById(R.id.featured_image);
        Glide.with(image.getContext()).load(movie.pictureTop != null ? movie.pictureTop : movie.picture)
                .apply(new RequestOptions().centerCrop().placeholder(R.color.placeholder_color)).into(image);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Router.INSTANCE.startMovieActivity(getActivity(), movie, null);
    }
}
