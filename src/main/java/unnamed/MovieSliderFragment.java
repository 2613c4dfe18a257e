/*
 * Shows one MovieItem as a slider page. The movie travels as Gson JSON, first in the fragment
 * arguments and later in the saved state. Views are looked up in onViewCreated and filled in
 * onActivityCreated. A click forwards movie.extraName to the host activity when it implements
 * CategoryListener.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import mx.obbevo.R;

public class MovieSliderFragment extends Fragment2 implements View.OnClickListener {
    public static final String MOVIE_KEY = "movie";

    public MovieItem movie;

    public ImageView featuredImage;
    public TextView titleView;
    public TextView subtitleView;

    public static MovieSliderFragment newInstance(MovieItem movie) {
        MovieSliderFragment fragment = new MovieSliderFragment();

        Bundle args = new Bundle();
        // A Bundle cannot carry a MovieItem directly, so the movie is stored as its JSON string.
        // Create the fragment through this factory so the arguments exist.
        args.putString(MOVIE_KEY, new Gson().toJson(movie));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not resolved against
        // the container.
        return inflater.inflate(R.layout.fragment_home_slider_blog_post, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state takes priority over the arguments. With neither present the method returns
        // and the views stay empty.
        if (savedInstanceState != null) {
            movie = new Gson().fromJson(savedInstanceState.getString(MOVIE_KEY),
                    MovieItem.class);
        } else if (getArguments() != null) {
            movie = new Gson().fromJson(getArguments().getString(MOVIE_KEY),
                    MovieItem.class);
        } else {
            return;
        }

        // A null movie leaves the views untouched. Gson turns a saved null into the string "null",
        // and parsing that gives null again.
        if (movie != null) {
            titleView.setText(movie.name);
            subtitleView.setText(movie.year);

            ImageLoader
                    .with(featuredImage.getContext())
                    .load(movie.picture)
                    .apply(new RequestOptions()
                            .transform(ImageTransforms.CENTER_CROP)
                            .placeholder(R.color.placeholder_color))
                    .into(featuredImage);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so the current movie is in outState when it is restored.
        outState.putString(MOVIE_KEY, new Gson().toJson(movie));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        featuredImage = view.findViewById(R.id.featured_image);
        titleView = view.findViewById(R.id.movie_title);
        subtitleView = view.findViewById(R.id.movie_subtitle);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (getActivity() != null && getActivity() instanceof CategoryListener) {
            ((CategoryListener) getActivity()).onCategoryClick(movie.extraName);
        }
    }
}
