/*
 * Runs a movie search for the "query" extra and shows the results in a grid. onCreate first turns
 * special query values into a screen title: user contributions, the most requested list, or an
 * actor name with a circular photo loaded by Glide. loadResults then calls MovieApi on a
 * background task and parses the JSON with Gson. The outcome goes to SearchResultsHandler as
 * message 1 with the movie list, message 1 with no object on failure, or message 2 when there is
 * no connection.
 */
package mx.obbevo.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.talleza.utilities.Connection;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Strings;
import com.talleza.utilities.Tracking;

import mx.obbevo.R;
import mx.obbevo.core.YpActivity;

import unnamed.ActorImageListener;
import unnamed.AdAndCoinHelper;
import unnamed.MovieApi;
import unnamed.MovieListAdapter;
import unnamed.MovieListResponse;
import unnamed.SearchResultsHandler;
import unnamed.TaskExecutor2;

import xin.adroller.views.Banner;

public class SearchActivity extends mx.obbevo.core.YpActivity {

    public final Gson gson = new Gson();
    public GridView resultsGrid;
    /**
     * Empty by default, so a launch without a "query" extra still searches with an empty string.
     */
    public String query = "";
    public MovieListAdapter adapter;
    public View loader;
    public String actorImageUrl = "";

    public static MovieListAdapter getAdapter(SearchActivity activity) {
        return activity.adapter;
    }

    public static GridView getResultsGrid(SearchActivity activity) {
        return activity.resultsGrid;
    }

    public static View getLoader(SearchActivity activity) {
        return activity.loader;
    }

    public static MovieListAdapter setAdapter(SearchActivity activity, MovieListAdapter adapter) {
        activity.adapter = adapter;
        return adapter;
    }

    private void loadResults(final String query) {
        // Created on the thread calling loadResults, which is the main thread via onCreate; the
        // background task only reports back through it.
        final Handler handler = new SearchResultsHandler(this);

        TaskExecutor2.execute(() -> {

            if (Connection.isConnected()) {
                try {
                    // A null or unparsable response throws when movies.movies is read and falls
                    // into the catch. That sends message 1 without a list, the same code a success
                    // uses.
                    MovieListResponse movies = gson.fromJson(MovieApi.searchMovies(query, getString(R.string.lang)), MovieListResponse.class);
                    handler.sendMessage(handler.obtainMessage(1, movies.movies));
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                }
            } else {
                // Without a connection no request is made and message 2 is sent instead.
                handler.sendEmptyMessage(2);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();

        String name = getString(R.string.action_find_results);

        // Hidden by default; only actor searches with an image url load a picture into it, and
        // ActorImageListener is attached to that load.
        findViewById(R.id.actorPicture).setVisibility(View.GONE);

        if (extras != null && extras.getString("query") != null) {
            query = extras.getString("query");
            // "user_links_" is matched anywhere in the query and removed for the title, e.g.
            // "user_links_abc" gives "Aportes de abc". The query itself is left unchanged for the
            // search.
            if (query.contains("user_links_"))
                name = "Aportes de " + query.replace("user_links_", "").trim();
            else if (query.equals("movies_with_no_links"))
                name = getString(R.string.most_requested_title);
            else if (query.startsWith("actor_search_")) {

                // For actor searches the prefix is removed from query itself, so both the search
                // and the title use the bare name: "actor_search_X" searches for "X".
                query = query.replace("actor_search_", "").trim();

                try {
                    actorImageUrl = extras.getString("img");
                } catch (Exception ignored) {
                }

                name = query;

                // The image is loaded only when Strings.isNull rejects the url.
                if (!Strings.isNull(actorImageUrl)) {
                    Glide.with(this)
                            .applyDefaultRequestOptions(new RequestOptions().circleCrop())
                            .load(actorImageUrl)
                            .listener(new ActorImageListener(this))
                            .into(((ImageView) findViewById(R.id.actorPicture)));

                    Logs.verbose("ActorImage", actorImageUrl);
                }
            }
        }

        ((TextView) findViewById(R.id.actorName)).setText(name);

        Tracking.trackView("Search " + query);

        loader = findViewById(R.id.loader);

        resultsGrid = (GridView) findViewById(R.id.gridView);

        // Three columns only when the "tablet" string resource is "true"; otherwise the grid keeps
        // its layout setting.
        if (getString(R.string.tablet).equals("true")) {
            resultsGrid.setNumColumns(3);
        }

        loadResults(query);

        banner = (Banner) findViewById(R.id.adLayout);
        AdAndCoinHelper.loadBanner(banner, "buscador");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
