/*
 * Handles one page of movie results for its owning fragment. A what of 1 that arrives before the
 * end is reached appends the page to the owner's full list. Either a fresh adapter is installed,
 * with an optional native ad header and item clicks wired up, or the rows are appended to the
 * existing adapter. An empty page or any other message turns off further requests. The loading
 * flag is cleared after every message, even when a step throws.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.talleza.utilities.Logs;
import com.talleza.utilities.Views;

import java.util.ArrayList;

import mx.obbevo.R;

/**
 * Handles one page of movie results for a MoviesFragment. Page 1 forces a fresh
 * adapter.
 */
public class MovieListHandler extends Handler {

    public final MoviesFragment owner;
    public final int page;

    public MovieListHandler(MoviesFragment owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Any what other than 1, or an owner that has already reached the end, is treated like
            // an empty page.
            if (msg.what == 1 && !MoviesFragment.isEndReached(owner)) {
                ArrayList responseMovies = (ArrayList) msg.obj;

                Logs.verbose("Response", "responseMovies: " + responseMovies.size());
                Logs.verbose("Response", "mOriMovies: " + MoviesFragment.getAllMovies(owner).size());


                if (responseMovies.size() > 0) {

                    // The full list grows even on page 1, while a new adapter gets only this
                    // page's movies.
                    MoviesFragment.getAllMovies(owner).addAll(responseMovies);

                    // Page 1 always replaces the adapter, even when one already exists.
                    if (MoviesFragment.getAdapter(owner) == null || page == 1) {
                        Logs.verbose("Response", "new adapter");
                        MoviesFragment.setAdapter(owner, new MovieListAdapter(responseMovies));

                        boolean enabledApp;
                        // The ad header is skipped when isYouPass is true. Failures while building
                        // it are printed and skipped, so the list still appears.
                        if (!ReferralCodeProvider.isYouPass()) {
                            try {
                                AdmobProvider myAdsFacade = new AdmobProvider(owner.getString(R.string.ads_admob_native_related));
                                enabledApp = myAdsFacade.isEnabled();

                                // Both the enabled flag and a non-empty "listado" ad unit are
                                // needed before a header view is inflated and loaded.
                                if (enabledApp && !TextUtils.isEmpty(myAdsFacade.getAdUnit("listado", "listado"))) {
                                    Logs.verbose("MovieListAds", "Enabled");
                                    View hView = View.inflate(owner.getActivity(), R.layout.header_native_admob, null);

                                    myAdsFacade.load(owner.getActivity(), myAdsFacade.getAdUnit("listado", "listado"), R.layout.ad_app_install_movie, (ViewGroup) hView, new AdLoadListener(this, hView));
                                    MoviesFragment.getGridView(owner).addHeaderView(hView);
                                } else {
                                    Logs.verbose("MovieListAds", "Disabled");
                                }
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                            }
                        }

                        MoviesFragment.getGridView(owner).setAdapter(MoviesFragment.getAdapter(owner));
                        MoviesFragment.getGridView(owner).setOnItemClickListener((parent, v, position, id) -> {
                            try {
                                // Grid positions count header views. With one ad header, tapping
                                // position 3 opens adapter item 2. Any exception in this listener,
                                // such as the -1 index from a header tap, is swallowed.
                                int itemPosition = position - MoviesFragment.getGridView(owner).getHeaderViewsCount();
                                MovieItem item = MoviesFragment.getAdapter(owner).getItem(itemPosition);
                                Bundle params = new Bundle();
                                params.putString("movie_id", item.movieId);

                                // The owner's current year, language and provider filters travel
                                // with the movie id to the next screen.
                                params.putBoolean("year_enabled", MoviesFragment.isFilterByYear(owner));
                                params.putString("year_value", MoviesFragment.getYearFilter(owner));
                                params.putBoolean("lang_enabled", MoviesFragment.isFilterByLanguage(owner));
                                params.putString("lang_value", MoviesFragment.getLanguageFilter(owner));
                                params.putBoolean("server_enabled", MoviesFragment.isFilterByProvider(owner));
                                params.putString("server_value", MoviesFragment.getProviderFilter(owner));
                                Router.INSTANCE.startMovieActivity(owner.getActivity(), item, params);
                            } catch (Exception ignored) {
                            }
                        });

                        // The selected category's order records how many movies are loaded: the
                        // full list size here, the adapter count in the append branch.
                        MoviesFragment.getCategories(owner).get(MoviesFragment.getSelectedIndex(owner)).order = MoviesFragment.getAllMovies(owner).size();
                    } else {
                        Logs.verbose("Response", "add data to adapter");
                        MoviesFragment.getAdapter(owner).addItems(responseMovies);
                        MoviesFragment.getAdapter(owner).notifyDataSetChanged();

                        MoviesFragment.getCategories(owner).get(MoviesFragment.getSelectedIndex(owner)).order = MoviesFragment.getAdapter(owner).getCount();
                    }
                    // The host activity hears about the full list only if it implements
                    // MovieClickListener.
                    if (owner.getActivity() != null && owner.getActivity() instanceof MovieClickListener) {
                        MovieClickListener listener = (MovieClickListener) (owner.getActivity());
                        listener.onMoviesLoaded(MoviesFragment.getAllMovies(owner));
                    }
                } else {
                    MoviesFragment.setNeedsRequest(owner, false);
                    Logs.verbose("Response", "no more requests");
                }
            } else {
                MoviesFragment.setNeedsRequest(owner, false);
                Logs.verbose("Response", "no more requests");
            }
            // Skipped when an earlier step throws, so the loader can stay visible in that case.
            Views.disappear(MoviesFragment.getLoader(owner), 300);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        // Outside the try so that loading is reset after every message.
        MoviesFragment.setLoading(owner, false);
    }
}
