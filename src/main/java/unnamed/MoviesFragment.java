/*
 * Lists the movies of one category in a ListView and fetches further pages on a shared background
 * pool as the user scrolls. The category comes from saved state if present, otherwise from the
 * fragment arguments. onActivityCreated then loads the category list, the ad banner and the
 * current page, but only when a connection is available. loadMovies hands each page to a
 * MovieListTask with a MovieListHandler bound to that page. The static accessors and setters let
 * code outside the instance read and write the fragment's fields. While any filter is active,
 * onScroll requests no pages, so filtering only covers pages already fetched.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.talleza.utilities.Connection;
import com.talleza.utilities.Logs;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Tracking;

import java.util.ArrayList;

import mx.obbevo.R;
import mx.obbevo.videoproviders.VideoUrlHelper;

import xin.adroller.views.Banner;

/**
 * Shows the movies of one category, requesting further pages as the list nears its end. Year,
 * language and provider filters run locally over allMovies and never trigger a request.
 */
public class MoviesFragment extends Fragment implements AbsListView.OnScrollListener {


    public static final String CATEGORY_KEY = "category";
    public final Gson gson = new Gson();
    public MovieListAdapter adapter;
    public ListView gridView;
    public ArrayList<Category> categories = new ArrayList<>();
    public int selectedIndex = 0;
    /**
     * Number of the last page requested. It starts at 1 and onScroll increments it before each
     * further request.
     */
    public int page = 1;
    public String category = "";
    public View loader;
    /**
     * loadMovies sends no request while this is false. Requesting page 1 sets it back to true, and
     * setNeedsRequest lets other code change it.
     */
    public boolean needsRequest = true;
    /**
     * onScroll sets this before requesting a page so that further scroll events do not start a
     * second request. It is cleared through setLoading.
     */
    public boolean loading = false;
    public boolean endReached = false;
    /**
     * Holds every movie loaded so far. The filters read from it, and its size is written into the
     * selected category's order.
     */
    public ArrayList<MovieItem> allMovies = new ArrayList<>();
    public boolean filterByYear, filterByLanguage, filterByProvider;

    public Banner adBanner;

    /**
     * True while updateFilteredList is showing a filtered subset. onScroll checks it to stop
     * paging.
     */
    public Boolean filtered = false;

    public String yearFilter;
    public String languageFilter;
    public String providerFilter;

    // Static accessors for the fragment's state
    public static boolean isEndReached(MoviesFragment fragment) {
        return fragment.endReached;
    }

    public static ArrayList getAllMovies(MoviesFragment fragment) {
        return fragment.allMovies;
    }

    public static String getYearFilter(MoviesFragment fragment) {
        return fragment.yearFilter;
    }

    public static boolean isFilterByLanguage(MoviesFragment fragment) {
        return fragment.filterByLanguage;
    }

    public static String getLanguageFilter(MoviesFragment fragment) {
        return fragment.languageFilter;
    }

    public static boolean isFilterByProvider(MoviesFragment fragment) {
        return fragment.filterByProvider;
    }

    public static String getProviderFilter(MoviesFragment fragment) {
        return fragment.providerFilter;
    }

    public static Gson getGson(MoviesFragment fragment) {
        return fragment.gson;
    }

    public static MovieListAdapter getAdapter(MoviesFragment fragment) {
        return fragment.adapter;
    }

    public static ListView getGridView(MoviesFragment fragment) {
        return fragment.gridView;
    }

    public static int getSelectedIndex(MoviesFragment fragment) {
        return fragment.selectedIndex;
    }

    public static ArrayList<Category> getCategories(MoviesFragment fragment) {
        return fragment.categories;
    }

    public static View getLoader(MoviesFragment fragment) {
        return fragment.loader;
    }

    public static boolean isFilterByYear(MoviesFragment fragment) {
        return fragment.filterByYear;
    }

    public static MovieListAdapter setAdapter(MoviesFragment fragment, MovieListAdapter adapter) {
        fragment.adapter = adapter;
        return adapter;
    }

    public static boolean setLoading(MoviesFragment fragment, boolean loading) {
        fragment.loading = loading;
        return loading;
    }

    public static boolean setNeedsRequest(MoviesFragment fragment, boolean needsRequest) {
        fragment.needsRequest = needsRequest;
        return needsRequest;
    }


    /**
     * Stores the category name under CATEGORY_KEY in the arguments, which the platform restores
     * when the fragment is recreated.
     */
    public static MoviesFragment newInstance(String categoryname) {

        MoviesFragment f = new MoviesFragment();
        Bundle b = new Bundle();
        b.putString(CATEGORY_KEY, categoryname);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logs.verbose("PV", "MoviesFrLog Create fragment activity created");

        // Saved state takes priority over the arguments, because onSaveInstanceState writes the
        // current category, which loadMovies may have changed. If neither is present, nothing is
        // loaded.
        if (savedInstanceState != null) {
            category = savedInstanceState.getString(CATEGORY_KEY);
        } else if (getArguments() != null) {
            category = getArguments().getString(CATEGORY_KEY);
        } else {
            return;
        }
        if (Connection.isConnected()) {
            // Three string-resource titles are passed to Category.loadAll, and its result replaces
            // categories. updateFilteredList later indexes that list by selectedIndex.
            categories = Category.loadAll(getString(R.string.home_view_news_title), getString(R.string.home_view_most_title), getString(R.string.most_requested_title));
            String[] tempCategories = new String[categories.size()];
            int cc = 0;
            for (Category tempCategory : categories) {
                tempCategories[cc] = tempCategory.name;
                cc++;
            }

            AdAndCoinHelper.loadBanner(adBanner, "listado");
            // Loads whatever page holds at this point, which is 1 on a new fragment.
            loadMovies(category, page);


        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.layout_main, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != adBanner) {
            adBanner.destroy();
            Logs.verbose(MoviesFragment.class.getSimpleName(), "banner.onDestroyed");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (null != adBanner) {
            adBanner.pauseChildren();
            Logs.verbose(MoviesFragment.class.getSimpleName(), "banner.onPaused");
        }

        // The scroll listener is removed while paused so that scrolling cannot start a page
        // request. onResume attaches it again.
        if (gridView != null) {
            gridView.setOnScrollListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (null != adBanner) {
            adBanner.resumeChildren();
            Logs.verbose(MoviesFragment.class.getSimpleName(), "banner.onResumed");
        }

        // gridView may still be null at this point. Any exception from the call is ignored, and
        // paging then stays off until the next resume.
        try {
            gridView.setOnScrollListener(this);

        } catch (Exception e) {
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the category is written to the saved state; page, loaded movies and filters are not
        // saved here.
        outState.putString(CATEGORY_KEY, category);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the first visible row is within 20 of the total. For example, with 100 rows,
        // a first visible row of 80 gives 80 ≥ 80 and asks for the next page.
        if (!filtered && firstVisibleItem >= totalItemCount - 20) {
            if (adapter != null && adapter.getCount() > 0 && !loading) {
                // No paging happens for "related_movie", for the category equal to the
                // peliculas_nuevas_y_actualizadas string resource, or while offline.
                if (category != null && !category.equals("related_movie") && !category.equals(getString(R.string.peliculas_nuevas_y_actualizadas)) && Connection.isConnected()) {
                    // loading is set before the request so that other scroll events in range do
                    // not ask again. page is advanced first, and loadMovies stores it back.
                    loading = true;
                    page++;

                    loadMovies(category, page);

                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Looks the views up here. onActivityCreated, which the lifecycle runs afterwards, relies
        // on adBanner being set.
        gridView = (ListView) view.findViewById(R.id.gridView);
        loader = view.findViewById(R.id.loader);
        adBanner = (Banner) view.findViewById(R.id.adLayout);
    }

    /**
     * The year value is matched against the movie year, ignoring case. Duplicates by equals
     * are dropped, and null or empty input gives an empty list.
     */
    public static ArrayList<MovieItem> applyYearFilter(ArrayList<MovieItem> all, String yearVal) {
        ArrayList<MovieItem> filtered = new ArrayList<>();

        MovieItem movie;

        if (all != null && !all.isEmpty()) {
            for (int i = 0; i < all.size(); ++i) {

                movie = all.get(i);

                // movie.year must not be null. A null yearVal matches no movie, because
                // equalsIgnoreCase(null) returns false.
                if (!movie.year.equalsIgnoreCase(yearVal)) {
                    continue;
                }

                // contains relies on MovieItem.equals and scans the list built so far, so this
                // duplicate check grows with the result size.
                if (!filtered.contains(movie)) {
                    filtered.add(movie);
                }

            }
        }

        return filtered;
    }

    /**
     * Rebuilds the adapter contents from allMovies and the current filter fields. With no flag
     * set, the full list is shown and filtered = false lets onScroll page again.
     */
    private void updateFilteredList() {
        if (!filterByLanguage && !filterByProvider && !filterByYear) {

            adapter.replaceItems(allMovies);
            filtered = false;
        } else {

            ArrayList<MovieItem> temp = applyAllFilters(allMovies, filterByYear, filterByLanguage, filterByProvider, yearFilter, languageFilter, providerFilter);

            adapter.replaceItems(temp);
            filtered = true;

            // An empty result still replaces the adapter contents, so the user sees an empty list
            // along with the toast.
            if (temp.size() == 0) {
                SimpleToast.showLong("La combinación de filtros no dió resultados");
            }

        }

        // Writes the loaded count into the selected category; for example, 45 movies gives order
        // 45. categories must have an entry at selectedIndex or get throws, and setFilters catches
        // and prints that.
        if (allMovies.size() > 0) {
            categories.get(selectedIndex).order = allMovies.size();
        }
    }

    /**
     * Keeps a movie when any of its links has a VideoUrlHelper.getStreamUrl result equal to
     * provider, ignoring case. The break stops at the first matching link. A null or empty list
     * gives an empty result.
     */
    public static ArrayList<MovieItem> applyProviderFilter(ArrayList<MovieItem> all, String provider) {
        ArrayList<MovieItem> filtered = new ArrayList<>();

        MovieItem movie;
        MovieLink link;
        if (all != null && !all.isEmpty()) {
            for (int i = 0; i < all.size(); ++i) {

                movie = all.get(i);

                for (int j = 0; j < movie.links.size(); j++) {
                    link = movie.links.get(j);

                    if (VideoUrlHelper.getStreamUrl(link).equalsIgnoreCase(provider)) {
                        if (!filtered.contains(movie)) {
                            filtered.add(movie);
                        }
                        break;
                    }

                }

            }
        }

        return filtered;
    }

    /**
     * Picks the single filter or the combination requested by the three flags. In combined
     * branches the language and provider tests must hold for the same link.
     */
    public static ArrayList<MovieItem> applyAllFilters(
            ArrayList<MovieItem> all,
            boolean year,
            boolean language,
            boolean provider,
            String yearVal, String languageVal, String providerVal) {

        ArrayList<MovieItem> filtered = new ArrayList<>();


        MovieItem movie;
        MovieLink link;

        // languageVal is compared as given against the lowercased link language, so it must already be
        // lowercase to match.
        if (year) {

            if (language) {

                if (provider) {

                    filtered = new ArrayList<>();

                    if (all != null && !all.isEmpty()) {
                        for (int i = 0; i < all.size(); ++i) {

                            movie = all.get(i);
                            for (int j = 0; j < movie.links.size(); j++) {
                                link = movie.links.get(j);

                                // The year test is inside the link loop, so it repeats for every
                                // link. A movie with no links is never kept, even when its year
                                // matches.
                                if (!movie.year.equalsIgnoreCase(yearVal)) {
                                    continue;
                                }

                                if (!link.lang.toLowerCase().contains(languageVal)) {
                                    continue;
                                }


                                if (!VideoUrlHelper.getStreamUrl(link).equalsIgnoreCase(providerVal)) {
                                    continue;
                                }

                                if (!filtered.contains(movie)) {
                                    filtered.add(movie);
                                }
                                // Stops at the first link that passes every test, so each movie is
                                // added at most once.
                                break;

                            }

                        }
                    }

                } else {

                    filtered = new ArrayList<>();

                    if (all != null && !all.isEmpty()) {
                        for (int i = 0; i < all.size(); ++i) {

                            movie = all.get(i);
                            for (int j = 0; j < movie.links.size(); j++) {
                                link = movie.links.get(j);

                                if (!movie.year.equalsIgnoreCase(yearVal)) {
                                    continue;
                                }

                                if (!link.lang.toLowerCase().contains(languageVal)) {
                                    continue;
                                }

                                if (!filtered.contains(movie)) {
                                    filtered.add(movie);
                                }
                                break;

                            }

                        }
                    }

                }


            } else {
                if (provider) {
                    filtered = new ArrayList<>();

                    if (all != null && !all.isEmpty()) {
                        for (int i = 0; i < all.size(); ++i) {

                            movie = all.get(i);

                            // In this branch the year is tested once per movie, before its links
                            // are scanned.
                            if (!movie.year.equalsIgnoreCase(yearVal)) {
                                continue;
                            }

                            for (int j = 0; j < movie.links.size(); j++) {
                                link = movie.links.get(j);

                                if (!VideoUrlHelper.getStreamUrl(link).equalsIgnoreCase(providerVal)) {
                                    continue;
                                }

                                if (!filtered.contains(movie)) {
                                    filtered.add(movie);
                                }
                                break;

                            }

                        }
                    }

                } else {

                    // Year alone delegates to applyYearFilter, which drops duplicates the same
                    // way.
                    return applyYearFilter(all, yearVal);


                }
            }

        } else if (language) {

            if (provider) {
                filtered = new ArrayList<>();

                if (all != null && !all.isEmpty()) {
                    for (int i = 0; i < all.size(); ++i) {

                        movie = all.get(i);
                        for (int j = 0; j < movie.links.size(); j++) {
                            link = movie.links.get(j);

                            if (!link.lang.toLowerCase().contains(languageVal)) {
                                continue;
                            }

                            if (!VideoUrlHelper.getStreamUrl(link).equalsIgnoreCase(providerVal)) {
                                continue;
                            }



                            if (!filtered.contains(movie)) {
                                filtered.add(movie);
                            }
                            break;

                        }

                    }
                }

            } else {
                return applyLanguageFilter(all, languageVal);



            }


        } else if (provider) {
            return applyProviderFilter(all, providerVal);


        } else {
            // With no flag set, the input list itself is returned, not a new one.
            return all;
        }


        return filtered;
    }

    /**
     * language is lowercased here, unlike in applyAllFilters. It must not be null when the list is
     * non-empty.
     */
    public static ArrayList<MovieItem> applyLanguageFilter(ArrayList<MovieItem> all, String language) {
        ArrayList<MovieItem> filtered = new ArrayList<>();

        MovieItem movie;
        MovieLink link;
        if (all != null && !all.isEmpty()) {
            language = language.toLowerCase();

            for (int i = 0; i < all.size(); ++i) {

                movie = all.get(i);
                // This loop has no break, so it keeps scanning after a match. contains stops the
                // same movie from being added a second time.
                for (int j = 0; j < movie.links.size(); j++) {
                    link = movie.links.get(j);
                    if (link.lang.toLowerCase().contains(language)) {
                        if (!filtered.contains(movie)) {
                            filtered.add(movie);
                        }
                    }
                }

            }
        }

        return filtered;
    }


    /**
     * Returns early for a null or empty category. Otherwise it stores category and page even when
     * no request follows.
     */
    public void loadMovies(String category, int page) {

        Logs.verbose("PV", "MoviesFrLog reqmovies " + category);
        if (category == null || category.length() == 0) {
            return;
        }
        this.category = category;
        this.page = page;

        // Requesting page 1 sets needsRequest to true again, so a fresh load goes out even if the
        // flag was false before.
        if (page == 1) {
            needsRequest = true;
        }

        // The view is tracked before the connection check, so it is recorded even while offline.
        Tracking.trackView("Category " + category);
        if (!Connection.isConnected() || !needsRequest) {
            return;
        }
        // The handler is created for this page, and the task runs on TaskExecutor2's shared pool.
        MovieListHandler handler = new MovieListHandler(this, page);

        TaskExecutor2.execute(new MovieListTask(this, category, page, handler));
    }

    public void setFilters(boolean byYear, boolean byLanguage, boolean byProvider, String year, String language, String provider) {

        // Flags and values are stored before updateFilteredList reads them. Any exception it
        // throws is printed rather than passed on.
        filterByYear = byYear;
        filterByLanguage = byLanguage;
        filterByProvider = byProvider;

        yearFilter = year;
        providerFilter = provider;
        languageFilter = language;

        try {
            updateFilteredList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
