/*
 * Shows the detail screen for one movie or live event. The movie id and filter flags come from
 * saved state or launch extras, onResume loads the MovieItem asynchronously, and onMovieLoaded
 * renders it through MovieAdapter in a scroll-aware list. showMovie may first raise a
 * sensitive-content warning; startPlayback can then open a chapter's links screen directly or load
 * trailer links. The options menu is built from the loaded movie and offers follow, favorite and
 * share actions that write through MovieItem and rebuild the menu. For live events, links are
 * picked from a list and resolved either through an interstitial and InterstitialAdListener or
 * through HardTrickLoader while a loading dialog is shown.
 */
package mx.obbevo.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.talleza.utilities.Application;
import com.talleza.utilities.DateTime;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Logs;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Strings;
import com.talleza.utilities.Tracking;
import com.talleza.utilities.Views;

import unnamed.CastManager;

import mx.obbevo.R;
import mx.obbevo.YpApp;
import mx.obbevo.core.YpActivity;

import unnamed.AdAndCoinHelper;
import unnamed.AdRollerInterstitial;
import unnamed.Analytics;
import unnamed.Dialogs;
import unnamed.Router;
import unnamed.HybridInterstitialAd;
import unnamed.InterstitialAdListener;
import unnamed.LinkOptionCallback;
import unnamed.MovieAdapter;
import unnamed.MovieApi;
import unnamed.MovieInterstitialCallback;
import unnamed.MovieItem;
import unnamed.MovieLink;
import unnamed.MovieLoadListener;
import unnamed.MovieUrlListener;
import unnamed.ServerMessage;
import unnamed.SensitiveCategories;
import unnamed.HardTrickLoader;
import unnamed.ReferralCodeProvider;
import unnamed.MovieListener;

import xin.adroller.views.Banner;

public class MovieActivity extends YpActivity implements MovieLoadListener, ObservableScrollViewCallbacks, MovieListener {
    public ObservableRecyclerView list;
    public int primaryColor;
    /**
     * Reset to false by dismissLoadingDialog and showLoadingDialog, and set to true when the
     * loading dialog is cancelled; listener classes read it through isLoading.
     */
    public boolean loading = false;
    /**
     * Stays empty until restored from saved state or launch extras; loadAsyncMovie, the follow and
     * favorite calls all use this value.
     */
    public String movieId = "";
    public MovieItem movie;
    /**
     * Makes showMovie send the view-tracking event once per instance, even when it runs again.
     */
    public boolean tracked = false;
    /**
     * Built in onCreate from the minute and second of creation; for example, a screen opened at mm
     * 07, ss 42 gets ADRBN-MOVIE-0742. It is used for the banner and for this screen's log lines.
     */
    public String TAG;

    /**
     * Set in onCreate only on Google Play builds for users without isYouPass, or later through
     * setHybridAd; onPause, onResume and onDestroy forward to it when it is set.
     */
    public AdRollerInterstitial hybridAd;

    /**
     * Interstitial ad object
     */
    public HybridInterstitialAd interstitialAd;

    /**
     * Read only from the launch extras and not written to saved state; startPlayback parses it as
     * an integer chapter number.
     */
    public String chapter;

    /**
     * These flags and values are restored from saved state or extras and written back in
     * onSaveInstanceState; only trailerEnabled changes behaviour here, making startPlayback load
     * video links.
     */
    public boolean yearEnabled;
    public boolean langEnabled;
    public boolean serverEnabled;
    public boolean trailerEnabled;

    public String yearValue;
    public String langValue;
    public String serverValue;
    public MovieAdapter adapter;
    public Toolbar toolbar;
    /**
     * Guards startPlayback so the chapter's links screen opens at most once per instance.
     */
    public boolean linkRequested;

    /**
     * Cleared once the warning dialog has been shown, so later showMovie calls go straight to
     * startPlayback.
     */
    public boolean sensibleDialogEnabled = true;

    // Accessors used by the listener classes
    public static String getTag(MovieActivity activity) {
        return activity.TAG;
    }

    /**
     * fetchLink reads movie.liveEvent.title, so this must only be used after a live-event movie
     * has loaded.
     */
    public static void requestLink(MovieActivity activity, String url) {
        activity.fetchLink(url);
    }

    public static MovieItem getMovie(MovieActivity activity) {
        return activity.movie;
    }

    public static void hideLoadingDialog(MovieActivity activity) {
        activity.dismissLoadingDialog();
    }

    /**
     * Returns the ad it stores, so a caller can assign the field and keep using the ad in one
     * expression.
     */
    public static AdRollerInterstitial setHybridAd(MovieActivity activity, AdRollerInterstitial hybridAd) {
        activity.hybridAd = hybridAd;
        return hybridAd;
    }

    public static boolean isLoading(MovieActivity activity) {
        return activity.loading;
    }

    public static void showLinkList(MovieActivity activity, String url) {
        activity.openLinkList(url);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen when there is no interstitial, or when tryAutoClose returns true;
        // otherwise the press is consumed.
        if (interstitialAd == null || interstitialAd.tryAutoClose()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_movie_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // Saved state takes precedence over the launch extras; chapter is only ever taken from the
        // extras.
        if (savedInstanceState != null) {
            movieId = savedInstanceState.getString("movie_id");
            yearEnabled = savedInstanceState.getBoolean("year_enabled");
            langEnabled = savedInstanceState.getBoolean("lang_enabled");
            serverEnabled = savedInstanceState.getBoolean("server_enabled");
            trailerEnabled = savedInstanceState.getBoolean("trailer");

            yearValue = savedInstanceState.getString("year_value");
            langValue = savedInstanceState.getString("lang_value");
            serverValue = savedInstanceState.getString("server_value");
        } else {
            Bundle b = getIntent().getExtras();

            // Extras are used only when they carry movie_id; otherwise movieId stays empty and the
            // other fields keep their defaults.
            if (b != null && b.getString("movie_id") != null) {
                movieId = b.getString("movie_id");
                yearEnabled = b.getBoolean("year_enabled");
                langEnabled = b.getBoolean("lang_enabled");
                serverEnabled = b.getBoolean("server_enabled");
                trailerEnabled = b.getBoolean("trailer");

                yearValue = b.getString("year_value");
                langValue = b.getString("lang_value");
                serverValue = b.getString("server_value");
                chapter = b.getString("chapter");
            }
        }

        primaryColor = ContextCompat.getColor(this, R.color.primaryColor);

        list = (ObservableRecyclerView) findViewById(R.id.list);
        list.setScrollViewCallbacks(this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(mLayoutManager);
        list.setHasFixedSize(false);

        banner = (Banner) findViewById(R.id.adLayout);
        TAG = "ADRBN-MOVIE-" + DateTime.getFormatedDate(System.currentTimeMillis(), "mmss");
        banner.setTAG(TAG);

        // The banner must have its TAG set before loading, so these three steps keep this order.
        AdAndCoinHelper.loadBanner(banner, "ficha");

        // Users for whom isYouPass is true get no interstitial. Outside Google Play builds, others
        // get the hybrid interstitial through showInterstitial with a MovieInterstitialCallback;
        // on Google Play builds they get a movie info interstitial held in hybridAd.
        if (!ReferralCodeProvider.isYouPass()) {
            interstitialAd = new HybridInterstitialAd(this,
                    Application.getString(R.string.ads_hybrid_interstitial_click_info),
                    "Click", "ficha");

            if (!YpApp.isGooglePlayVersion()) {
                AdAndCoinHelper.showInterstitial(interstitialAd, 5500, new MovieInterstitialCallback(this));
            } else {
                hybridAd = AdAndCoinHelper.createMovieInfoInterstitial(this, "ficha", null);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu holds only the superclass items until movie is loaded; onMovieLoaded and
        // onResume invalidate the menu so it is rebuilt.
        if (movie != null) {
            boolean showPlus = false;

            // Follow and unfollow appear only when hasChapters equals 1 and the user is logged in.
            if (movie.hasChapters == 1) {
                showPlus = true;
            }

            getMenuInflater().inflate(R.menu.menu_cast, menu);

            CastManager.getInstance().addCastButton(getMenuInflater(), menu);

            if (showPlus && ReferralCodeProvider.isLoggedIn()) {
                // The stored follow state is read for movieId on every rebuild, so the menu shows
                // whichever action reverses it.
                if (MovieItem.isFollowed(movieId)) {
                    menu.add(getString(R.string.unfollow_serie))
                            .setIcon(R.drawable.ic_bookmark_white_24dp)
                            .setOnMenuItemClickListener(item -> {
                                // Each toggle writes the new state with the app language, shows a
                                // toast, then invalidates the menu so the next build offers the
                                // opposite action.
                                MovieItem.setFollow(movieId, "0", getString(R.string.lang));
                                SimpleToast.showLong(R.string.unfollow_serie_msg);
                                supportInvalidateOptionsMenu();
                                return false;
                            })
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS + MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                } else {
                    menu.add(getString(R.string.follow_serie))
                            .setIcon(R.drawable.ic_bookmark_border_white_24dp)
                            .setOnMenuItemClickListener(item -> {
                                MovieItem.setFollow(movieId, "1", getString(R.string.lang));
                                SimpleToast.showLong(R.string.follow_serie_msg);
                                supportInvalidateOptionsMenu();
                                return false;
                            })
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS + MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                }
            }

            if (ReferralCodeProvider.isLoggedIn()) {
                // Favorites work like follow, but apply to every loaded movie when the user is
                // logged in.
                if (MovieItem.isFavorite(movieId)) {
                    menu.add(getString(R.string.action_favorite_remove))
                            .setIcon(R.drawable.ic_star_white_24dp)
                            .setOnMenuItemClickListener(item -> {
                                MovieItem.setFavorite(movieId, "0", getString(R.string.lang));
                                SimpleToast.showLong(R.string.action_favorite_removed);
                                supportInvalidateOptionsMenu();
                                return false;
                            })
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS + MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                } else {
                    menu.add(getString(R.string.action_favorite_add))
                            .setIcon(R.drawable.ic_star_border_white_24dp)
                            .setOnMenuItemClickListener(item -> {
                                MovieItem.setFavorite(movieId, "1", getString(R.string.lang));
                                SimpleToast.showLong(R.string.action_favorite_added);
                                supportInvalidateOptionsMenu();
                                return false;
                            })
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS + MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                }
            }

            menu.add(getString(R.string.action_share))
                    .setIcon(R.drawable.ic_share_white_24dp)
                    .setOnMenuItemClickListener(item -> {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");

                        String message = getString(R.string.sharing_text);
                        // The share text template has its __MOVIE__ and __SHARE_URL__ placeholders
                        // replaced by the movie name and a URL built from movie.movieId.
                        message = message.replace("__MOVIE__", movie.name);
                        message = message.replace("__SHARE_URL__", "http://movies.example/?id=" + movie.movieId);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, movie.name);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                        startActivity(Intent.createChooser(sendIntent, getString(R.string.action_share)));
                        return false;
                    })
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        Logs.warn(TAG, "onPause called");
        if (hybridAd != null) {
            hybridAd.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every return, so the follow and favorite actions reflect the currently stored
        // state.
        invalidateOptionsMenu();
        Logs.warn(TAG, "MovieActivity onResume " + movieId);
        if (hybridAd != null) {
            hybridAd.onResume();
        }
        // The movie is loaded once per instance and reused on later resumes; because movie is not
        // saved, a recreated activity reloads it from movieId.
        if (movie == null) {
            Logs.warn(TAG, "movie null");
            MovieApi.loadAsyncMovie(movieId, getString(R.string.lang), this);
        } else {
            Logs.warn(TAG, "movie not null");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // CastManager sees every selected item first; home then finishes the screen, and any other
        // item goes to the superclass.
        CastManager.getInstance().onOptionsItemSelected(this, item);
        if (item.getItemId() == android.R.id.home) {
            finish();
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // These keys must match the ones read in onCreate; chapter and the loaded movie are not
        // saved.
        outState.putString("movie_id", movieId);
        outState.putString("year_value", yearValue);
        outState.putString("lang_value", langValue);
        outState.putString("server_value", serverValue);
        outState.putBoolean("year_enabled", yearEnabled);
        outState.putBoolean("trailer", trailerEnabled);
        outState.putBoolean("lang_enabled", langEnabled);
        outState.putBoolean("server_enabled", serverEnabled);
        Logs.warn(TAG, "MovieActivity onSaveInstanceState");

        super.onSaveInstanceState(outState);
    }

    public void showMovie() {
        try {
            // A missing movie, or one with an empty name, shows the content-unavailable message
            // and closes the screen without rendering.
            if (movie == null || TextUtils.isEmpty(movie.name)) {
                try {
                    YpActivity.showContentUnavailable();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            if (!tracked) {
                Tracking.trackView("Ver ficha película: " + movie.name);
                tracked = true;
            }

            // For live events, onScrollChanged tints the toolbar with black instead of the primary
            // color.
            if (movie.liveEvent != null) {
                primaryColor = ContextCompat.getColor(this, R.color.black);
            }

            // Each call builds a new adapter and replaces the list's content.
            adapter = new MovieAdapter(this, movie, this);
            list.setAdapter(adapter);

            try {
                if (sensibleDialogEnabled) {
                    // The warning appears only when the movie's sensibleCategoryId matches one of
                    // the known categories.
                    ServerMessage message = SensitiveCategories.find(SensitiveCategories.getAll(), movie.sensibleCategoryId);

                    if (message != null) {
                        String ID = "show_sensible_dialog_" + message.id;
                        // The per-category key defaults to true, so the dialog shows until the
                        // user ticks the prompt; for category 7, show_sensible_dialog_7 is then
                        // stored as false.
                        Boolean showDialog = ExpirablePreferences.read(ID, true);

                        if (showDialog) {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                            builder.title(message.name);
                            builder.iconRes(SensitiveCategories.getIconResource(message.icon));
                            builder.content(Strings.fromHtml(message.message));
                            builder.checkBoxPromptRes(R.string.dont_ask_again, false, null);
                            builder.cancelable(false);
                            builder.canceledOnTouchOutside(false);
                            builder.positiveColorRes(R.color.red_400);
                            builder.positiveText("Continuar viendo");
                            builder.negativeText("Salir");
                            builder.negativeColorRes(R.color.green_800);

                            // The negative action closes the screen and any other action starts
                            // playback; the don't-ask-again choice is saved in both cases.
                            builder.onAny((dialog2, buttonType) -> {

                                if (buttonType == DialogAction.NEGATIVE) {
                                    finish();
                                } else {
                                    startPlayback();
                                }

                                if (dialog2.isPromptCheckBoxChecked()) {
                                    ExpirablePreferences.write(ID, false);
                                }
                            });

                            builder.show();

                            // While the dialog is open, playback waits for the user's answer, and
                            // later showMovie calls skip the warning.
                            sensibleDialogEnabled = false;
                        } else {
                            // continue with process
                            startPlayback();
                        }
                    } else {
                        startPlayback();
                    }
                } else {
                    startPlayback();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPlayback() {

        if (!linkRequested) {
            // With a chapter in the extras, its link is looked up and its links screen opened. A
            // non-numeric chapter makes Integer.valueOf throw; the exception is caught and
            // execution falls through to the trailer check.
            if (!TextUtils.isEmpty(chapter)) {
                try {
                    MovieLink link = MovieLink.fromChapter(Integer.valueOf(chapter));

                    if (link != null && !TextUtils.isEmpty(link.title)) {
                        linkRequested = true;
                        Router.INSTANCE.startMovieLinksActivity(this, link.title, movie.movieId, String.valueOf(link.cap));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Trailer links load on every call while trailerEnabled is set, whether or not the chapter
        // branch ran.
        if (trailerEnabled) {
            adapter.loadVideoLinks();
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        try {
            // The toolbar fades in over the first 100 dp of scroll. At 50 dp alpha is 0.5, and the
            // title shows only at full opacity.
            float alpha = Math.min(1, (float) scrollY / Views.dpToPixel(100));
            getToolbar().setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, primaryColor));
            getSupportActionBar().setTitle(alpha == 1 ? movie.name : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState object) {
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onMovieLoaded(MovieItem movie) {
        // A null result means the load failed: a connection toast is shown and the screen closes.
        if (movie != null) {
            try {
                this.movie = movie;
                showMovie();

                // Analytics start and the loader view is hidden only after showMovie, and the menu
                // is then rebuilt with the movie's actions.
                Analytics.init(this, "movie");
                Views.disappear(findViewById(R.id.loader));

                invalidateOptionsMenu();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SimpleToast.showLong("No se ha podido cargar. Comprueba tu conexión a internet");
            finish();
        }
    }

    public MaterialDialog dialog;

    /**
     * Leaves the dialog alone when none is open, but always resets loading to false; onDestroy
     * calls it to close any dialog still showing.
     */
    private void dismissLoadingDialog() {
        try {
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }

            loading = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoadingDialog() {
        try {
            // Cancelling this dialog sets loading to true, and showing it sets loading to false.
            // If the dialog cannot be built, a toast with the same title text is shown instead.
            dialog = Dialogs.createBaseDialog(this)
                    .title(getString(R.string.getting_link_alert))
                    .content(R.string.whait)
                    .progress(true, 0)
                    .cancelable(true)
                    .cancelListener((DialogInterface.OnCancelListener) dialog -> loading = true)
                    .build();
            dialog.show();
            loading = false;
        } catch (Exception e) {
            SimpleToast.showLong(R.string.getting_link_alert);
        }
    }

    private void fetchLink(String url) {
        MovieLink link = new MovieLink();
        link.url = url;
        // Needs a loaded movie with a liveEvent, because the event title becomes the link title.
        link.title = movie.liveEvent.title;

        // A URL with a bracketed label keeps only the part before the first '['; for example,
        // "stream1 [HD]" becomes "stream1".
        if (url.contains("[") && url.contains("]")) {
            link.url = url.split("\\[")[0].trim();
        }

        HardTrickLoader loader = new HardTrickLoader();
        // The resolved URL goes to a MovieUrlListener that holds this link, and the loading dialog
        // opens right after the load is started.
        loader.load(this, link.url, new MovieUrlListener(this, link));
        showLoadingDialog();
    }

    private void openLinkList(String url) {
        // The url is handed to an InterstitialAdListener attached to the movie info interstitial
        // under the placement "enlaces_peli".
        AdAndCoinHelper.createMovieInfoInterstitial(this, "enlaces_peli", new InterstitialAdListener(this, url));
    }

    @Override
    public void onWatchNow() {
        Logs.chunkLog("watch_now", movie.liveEvent.links);

        // Links are separated by newlines. Any newline brings up a picker, otherwise the whole
        // string goes straight to openLinkList.
        if (movie.liveEvent.links.contains("\n")) {
            String[] links = movie.liveEvent.links.split("\\n");
            Logs.verbose("watch_now", links.length + " links");

            String[] optionsList = new String[links.length];
            int index = 0;

            for (String link : links) {
                // Each label is the text after the first '[' with ']' removed, so "url [Servidor
                // 2]" gives "Servidor 2"; lines without brackets get "Opción" plus their 1-based
                // position.
                if (link.contains("[") && link.contains("]")) {
                    optionsList[index] = link.split("\\[")[1].replace("]", "").trim();
                } else {
                    optionsList[index] = "Opción " + (index + 1);
                }

                index++;
            }

            new MaterialDialog.Builder(this)
                    .title("Selecciona una opción")
                    .items(optionsList)
                    .negativeText("Cancelar")
                    .itemsCallback(new LinkOptionCallback(this, links))
                    .show();
        } else {
            Logs.verbose("watch_now", "1 link");
            openLinkList(movie.liveEvent.links);
        }
    }

    @Override
    public void onDestroy() {
        Logs.warn(TAG, "onDestroy called");
        // The interstitial, the hybrid ad and any loading dialog are released before the
        // superclass teardown.
        if (interstitialAd != null) {
            interstitialAd.close(false);
        }
        if (hybridAd != null) {
            hybridAd.onDestroy();
        }
        dismissLoadingDialog();
        super.onDestroy();
    }


}
