/*
 * Shows the playable and downloadable links of one movie or series episode, chosen by movieId,
 * title and cap, with a tab per language, ads and subscription-or-coins gating. onCreate reads
 * those three keys and sets up views and ads. Every onResume calls loadMovie, whose result goes to
 * paintMovieLinks: the first paint builds tabs and the adapter, and later paints refilter and
 * reapply the selected tab. Row and icon clicks go through playLink or handleLinkAction to the
 * interstitial, URL loading and player launch. movie.links is edited in place and read by the
 * adapter, with allLinks as its unfiltered copy, and static accessors expose private state to
 * helper callback classes.
 */
package mx.obbevo.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.talleza.utilities.Application;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Strings;
import com.talleza.utilities.Tracking;

import es.talleza.hardtrick.core.UrlResult;
import es.talleza.player.cast.CastTranscodeService;
import unnamed.CastManager;
import unnamed.CastStateListener;

import java.util.ArrayList;
import java.util.HashMap;

import mx.obbevo.R;
import mx.obbevo.YpApp;
import mx.obbevo.core.YpActivity;
import unnamed.DownloadUtils2;
import mx.obbevo.videoproviders.VideoUrlHelper;

import unnamed.Dialogs;
import unnamed.DialogMessage;
import unnamed.AdAndCoinHelper;
import unnamed.AdRollerInterstitial;
import unnamed.Analytics;
import unnamed.BrowserLinkCallback;
import unnamed.CoinsLinkCallback;
import unnamed.Router;
import unnamed.HybridInterstitialAd;
import unnamed.InterstitialPlayCallback;
import unnamed.LinkDialogCallback;
import unnamed.LinkFormatter;
import unnamed.MovieLinkUrlListener;
import unnamed.LinkReportThread;
import unnamed.MovieApi;
import unnamed.MovieHistory;
import unnamed.MovieItem;
import unnamed.MovieLink;
import unnamed.MovieLinksAdListener;
import unnamed.PlayLinkCallback;
import unnamed.ResolveLinkCallback;
import unnamed.ScrollListener;
import unnamed.SeenMarker;
import unnamed.TabSelectedListener;
import unnamed.HardTrickLoader;
import unnamed.ReferralCodeProvider;

import xin.adroller.views.Banner;

/**
 * The activity itself is the click listener for username and download-icon views, through the
 * R.id.username check in onClick, and it receives cast state changes while registered with
 * CastManager.
 */
public class MovieLinksActivity extends YpActivity implements AdapterView.OnItemClickListener, View.OnClickListener, CastStateListener {
    /**
     * Stays null until the first paintMovieLinks, and that null check picks the first-paint branch
     * over the refresh branch.
     */
    public LinksAdapter adapter;
    public RecyclerView recyclerView;
    public TabLayout tabLayout;
    /**
     * Boxed flag set in filterAndFillLinks, from hasChapters or from a series-like category name,
     * and read by the menu and by row text.
     */
    public Boolean isSerie = false;
    /**
     * adLoader is assigned by showInterstitialAd and secondaryAdLoader by openLink, and both get
     * onPause, onResume and onDestroy forwarded when not null.
     */
    public AdRollerInterstitial adLoader, secondaryAdLoader;
    /**
     * Links left after the trailer, chapter and title filters, before any language filter, and
     * filterByTab refills movie.links from this list.
     */
    public ArrayList<MovieLink> allLinks = new ArrayList();
    /**
     * Progress dialog from showLoadingDialog, which cancelLinkLoading cancels and sets back to
     * null.
     */
    public MaterialDialog linkDialog;
    /**
     * Built as movieId + "_" + the first link's cap, so movie 42 with cap 3 gives "42_3", and it
     * keys the seen state shown in the menu.
     */
    public String serieKey;
    /**
     * Set true when the user cancels the progress dialog and reset to false by showLoadingDialog
     * and cancelLinkLoading, and other classes read it through isLoadCancelled.
     */
    public boolean loadCancelled = false;
    /**
     * One listener shared by all rows, which reads the MovieLink stored as the clicked view's tag
     * in onBindViewHolder.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View item) {
            playLink((MovieLink)item.getTag());
        }
    };
    public HybridInterstitialAd interstitial;
    /**
     * -1 means no scroll to restore. onPause stores the first fully visible row here, and
     * paintMovieLinks scrolls only when the value is above -1.
     */
    public int lastPosition = -1;

    public String movieId;
    public String title;
    /**
     * Chapter filter that defaults to an empty string, and filterAndFillLinks compares it with
     * each link's cap as text.
     */
    public String cap;
    /**
     * Languages that already have a tab, stored with the language as both key and value, and kept
     * across repaints so a later filterAndFillLinks adds tabs only for new languages.
     */
    public HashMap<String,String> addedTabs = new HashMap();

    public MovieItem movie;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from the adapter currently set on the list and plays it.
        playLink( ((LinksAdapter)recyclerView.getAdapter()).getItem(position) );
    }

    @Override
    public void onClick(View v) {
        try {
            // A username tap opens a search whose query is "user_links_" followed by the shown
            // name, so the name x gives "user_links_x".
            if (v.getId() == R.id.username) {
                Router.INSTANCE.startSearchActivity(this, "user_links_" + ((TextView) v).getText().toString(), "");
            } else {
                // Any other view routed here is a download icon, and onBindViewHolder sets its tag
                // to the row's link.
                MovieLink link = (MovieLink) v.getTag();
                // Premium-only links send the user to the subscription screen and do not download.
                if (link.premiumOnly) {
                    Router.INSTANCE.startYouPass(MovieLinksActivity.this);
                } else if (link.platform.equals("openload") && Preferences.readSharedPreference("setting_openload_player", "yp").equals("browser")) {
                    Dialogs.showOpenloadDialog(this, link, "download", new BrowserLinkCallback(this, link));
                } else {
                    Dialogs.launchInBackground(this, new LinkDialogCallback(this, link));
                }
            }
        } catch (Exception e) {
            // Any exception, such as a view without a MovieLink tag, is printed and the click is
            // dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_links);

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar( (Toolbar) findViewById(R.id.toolbar) );
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = (TabLayout) findViewById(R.id.appbartabs);
        // Scrollable mode lets any number of language tabs fit.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Saved state takes priority over the intent, and both use the keys that
        // onSaveInstanceState writes, with cap defaulting to "".
        if (savedInstanceState != null) {
            movieId = savedInstanceState.getString("movie_id");
            title = savedInstanceState.getString("title");
            cap = savedInstanceState.getString("cap", "");
        } else {
            // On first creation the launching intent must carry extras, because getExtras is
            // dereferenced directly.
            Bundle extras = getIntent().getExtras();
            movieId = extras.getString("movie_id");
            title = extras.getString("title");
            cap = extras.getString("cap", "");
        }

        recyclerView = findViewById(R.id.list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        // ScrollListener receives this activity as its argument.
        recyclerView.addOnScrollListener(new ScrollListener(this));

        // banner is a field of the superclass, bound here to the ad layout.
        banner = (Banner) findViewById(R.id.adLayout);
        // Subscribers get no banner and no interstitial. A null interstitial makes
        // playWithInterstitial load a new ad per link, and onBackPressed then skips tryAutoClose.
        if (!ReferralCodeProvider.isYouPass()) {
            AdAndCoinHelper.loadBanner(banner, "enlaces_peli");

            interstitial = new HybridInterstitialAd(this, getString(R.string.ads_hybrid_interstitial_general), "General", "enlaces_peli");
        }

        Analytics.init(this, "movie_links");

        // While the "disable_cast_oom" preference is true no cast states reach this screen.
        if (!Preferences.readSharedPreference("disable_cast_oom", false)) {
            // Registered under the simple class name, which is the key onDestroy uses to
            // unregister.
            CastManager.getInstance().registerStateListener(MovieLinksActivity.class.getSimpleName(), this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logs.verbose("PV", "onCreateOptionsMenu create");
        getMenuInflater().inflate(R.menu.menu_cast, menu);
        // Adds the cast button to every menu, for movies and series alike.
        CastManager.getInstance().addCastButton(this.getMenuInflater(), menu);

        // The mark-as-seen item exists only for series. Its state is read through serieKey, which
        // is set while filling links. onResume and the first paint invalidate the menu so it is rebuilt.
        if (isSerie) {
            getMenuInflater().inflate(R.menu.links, menu);

            MenuItem eye = menu.findItem(R.id.eye);

            // A viewed serieKey shows the "mark as not seen" icon and title, so the item always
            // offers the opposite of the current state.
            if (MovieItem.isSerieViewed(serieKey)) {
                eye.setIcon(R.drawable.mark_as_not_see);
                eye.setTitle("Marcar como no vista");
            } else {
                eye.setIcon(R.drawable.mark_as_see);
                eye.setTitle("Marcar como vista");
            }
        } else Logs.verbose("PV", "onCreateOptionsMenu != isSerie");

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Unregisters even when the preference above skipped registration.
        CastManager.getInstance().unregisterStateListener(MovieLinksActivity.class.getSimpleName());
        if(interstitial!=null) interstitial.close(false);
        if(adLoader!=null) adLoader.onDestroy();
        if(secondaryAdLoader!=null) secondaryAdLoader.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onEvent(String event) {
        // Only events whose name starts with "UpdateDownload_" reload the movie, and lastPosition
        // is passed so the list keeps its scroll while the download icons refresh.
        if(event.startsWith("UpdateDownload_")) {
            Logs.verbose("getDownload", "onEvent");
            loadMovie(lastPosition);
        }
    }

    /**
     * The device has taken a media that has a URL: the app's cast controls open. A media that
     * ends or fails stops the transcode service.
     */
    @Override
    public void onStateChanged(int newState) {
        // The current media is checked for null before its url is read.
        if (newState == CastManager.STATE_LOADED && CastManager.getInstance().getCurrentMedia() != null && !TextUtils.isEmpty(CastManager.getInstance().getCurrentMedia().url)) {
            CastManager.getInstance().startCastControls(this, OverrideCastControlActivity.class);
        } else if (newState == CastManager.STATE_FINISHED || newState == CastManager.STATE_ERROR) {
            CastTranscodeService.stopAll(this);
        }
    }

    /**
     * Empty because this screen acts only on state changes, and these methods exist to satisfy
     * CastStateListener.
     */
    @Override
    public void onSessionEnded() {
    }

    @Override
    public void onPlaybackEnded() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cast manager sees every selected item before the home and eye checks run.
        CastManager.getInstance().onOptionsItemSelected(this, item);
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if(item.getItemId() == R.id.eye) {
            // The seen toggle runs on a separate LinkReportThread and does not block the UI
            // thread.
            SeenMarker eye = new SeenMarker(this);

            LinkReportThread thread = new LinkReportThread(this, eye);
            thread.start();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        try {
            // Stores the first fully visible row so the next resume can scroll back to it, and a
            // failure here is printed without stopping onPause.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            lastPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(adLoader!=null) adLoader.onPause();
        if(secondaryAdLoader!=null) secondaryAdLoader.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Ad loaders resume before super.onResume.
        if(adLoader!=null) adLoader.onResume();
        if(secondaryAdLoader!=null) secondaryAdLoader.onResume();

        try {
            // Any exception from super.onResume or invalidateOptionsMenu is ignored, so the reload
            // below still runs.
            super.onResume();
            invalidateOptionsMenu();
        } catch (Exception e) {
        }

        Logs.verbose( "getDownload", "onResume" );
        // Each resume reloads the movie, including the first one after onCreate, and that call is
        // how the list first appears.
        loadMovie( lastPosition );
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("movie_id", movieId);
        outState.putString("title", title);
        outState.putString("cap", cap);
        super.onSaveInstanceState(outState);
    }

    /**
     * Counts one more use of the link's server and of the link. Both play and open paths call
     * this.
     */
    private void cleanUpLink(MovieLink link) {
        MovieLink.countServerUse(link.platform);
        MovieApi.incrementPopularity(String.valueOf(link.id));
    }

    public void downloadLink(MovieLink link) {
        // The help dialog appears only with the app's own download manager and only until the user
        // taps the positive button. That button alone writes the flag and starts the download, so
        // closing the dialog any other way leaves both undone.
        if (DownloadUtils2.isYpDownloadManager() && !Preferences.readSharedPreference( "download_help_2_showed", false)) {
            Dialogs.createBaseDialog(this)
                    .title( getString(R.string.downloads) )
                    .content(getString(R.string.downloads_help_content))
                    .positiveText( getString(R.string.agreed) )
                    .onPositive((dialog, which) -> {
                        try {
                            Preferences.writeSharedPreference("download_help_2_showed", true);
                            dialog.cancel();
                            handleLinkAction("download", link);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .build()
                    .show()
            ;
        } else {
            handleLinkAction("download", link);
        }
    }

    /**
     * Also resets loadCancelled, so a cancel from an earlier load does not carry into the next
     * one.
     */
    private void cancelLinkLoading() {
        try {
            if (linkDialog != null) {
                linkDialog.cancel();
                linkDialog = null;
            }
            loadCancelled = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns "coins", "youpass" or "no_youpass" (after showing the subscription dialog)
    private String checkYoupassAccess(String action, MovieLink link) {
        boolean isYoupass = ReferralCodeProvider.isYouPass();
        DialogMessage splash = MovieApi.getSplashSettings();
        // Coin balance is read from the expirable preference "mcr", with 0 when absent.
        int coins = ExpirablePreferences.read("mcr", 0);
        int price = 1;

        // With splash settings, play costs coinsForView and any other action costs
        // coinsForDownload. Without them coins becomes -1, and every coin branch below also needs
        // splash, so those branches are never taken.
        if (splash != null) {
            price = action.equals("play") ? splash.coinsForView : splash.coinsForDownload;
        } else coins = -1;

        // Only YouPass-only links for non-subscribers are gated, and every other case returns
        // "youpass", subscribers included.
        if (link.onlyForYoupass == 1 && !isYoupass) {
            String message;

            // With the coin system on and coinsForView 5, play returns "coins" at 7 coins, shows
            // the short toast and the dialog at 3, and shows the dialog without the toast at 0.
            if (splash != null && splash.systemActive == 1 && coins >= price)
                return "coins";
            else if (splash != null && splash.systemActive == 1 && coins > 0) {
                SimpleToast.showShort("Tus monedas no son suficientes");
                message = "Para poder disfrutar este contenido debes tener una cuenta YouPass. Visita " +
                        getString(R.string.youpass_url) +
                        " para adquirir tu suscripción. Si no tienes cuenta YouPass puedes seguir utilizando los demas servers que " +
                        "son de acceso libre para todos";
            } else {
                message = "Para poder disfrutar este contenido debes tener una cuenta YouPass. Visita " +
                        getString(R.string.youpass_url) +
                        " para adquirir tu suscripción. Si no tienes cuenta YouPass puedes seguir utilizando los demas servers que " +
                        "son de acceso libre para todos";
            }

            // With the coin system on, this message replaces whatever text the branches above
            // chose.
            if (splash != null && splash.systemActive == 1) {
                message = "Para poder disfrutar este contenido debes tener una cuenta YouPass o <b>monedas suficientes que puedes obtener GRATIS</b>. Visita " +
                        getString(R.string.youpass_url) +
                        " para adquirir tu suscripción o toca en <b><font color='#f7901e'>Obtener monedas</font></b>. Si no tienes cuenta YouPass puedes seguir utilizando los demas servers que " +
                        "son de acceso libre para todos o empezar a juntar monedas de manera gratuita";
            }

            MaterialDialog.Builder builder = Dialogs.createBaseDialog(this)
                    .title("Exclusivo YouPass")
                    .content(Strings.fromHtml(message))
                    .positiveText("Suscribirme")
                    .negativeText("Cancelar")
                    .icon(ContextCompat.getDrawable(this, R.drawable.ic_youpass))
                    .onAny((dialog, button) -> {
                        switch (button) {
                            case NEGATIVE:
                                dialog.cancel();
                                break;
                            case POSITIVE:
                                dialog.cancel();
                                YpActivity.openSubscription(MovieLinksActivity.this);
                                break;
                            case NEUTRAL:
                                startActivity(new Intent(MovieLinksActivity.this, RewActivity.class));
                                break;
                            default:
                                break;
                        }
                    })
            ;

            // The "get coins" button exists only while the coin system is on.
            if (splash != null && splash.systemActive == 1) {
                builder.neutralText("Obtener monedas");
            }

            builder.build();

            builder.show();

            // handleLinkAction stops on this result, so nothing plays or downloads.
            return "no_youpass";
        }

        return "youpass";
    }

    private void playLink(MovieLink link) {
        // Every play request, from a row click or onItemClick, first goes through this dialog with
        // action "play", and PlayLinkCallback continues from there.
        Dialogs.showOpenloadDialog(this, link, "play", new PlayLinkCallback(this, link));
    }

    private void showInterstitialAd(MovieLink link) {
        // Keeping the loader in adLoader lets lifecycle calls reach it, and the listener gets the
        // link so playback can continue after the ad.
        adLoader = AdAndCoinHelper.createGeneralInterstitial(this, "enlaces_peli", new MovieLinksAdListener(this, link));
    }

    /**
     * Edits movie.links in place and rebuilds allLinks from what remains, and it runs on every
     * paint.
     */
    private void filterAndFillLinks () {
        try {
            allLinks.clear();

            isSerie = movie.hasChapters == 1;

            if (!isSerie) {
                // The category match ignores case, so a categoryName of "series anime" also marks
                // the item as a series.
                for (String category : new String [] {"Series", "Series Animadas", "Series Anime", "Animation"}) {
                    if (movie.categoryName.equalsIgnoreCase(category)) {
                        isSerie = true;
                        break;
                    }
                }
            }

            if (movie.links != null && movie.links.size() > 0) {

                // Each removal is followed by i-- so the element that shifts into index i is
                // checked next. For [Trailer, A], removing at 0 makes i -1, the loop raises it to
                // 0, and A is checked.
                for (int i = 0; i < movie.links.size(); i++) {

                    if (movie.links.get( i ).title.equals( "Trailer" )) {
                        Logs.verbose( "LogLive", "Eliminamos trailer" );
                        movie.links.remove(i);
                        i --;
                    } else if (movie.isSeries() && !Strings.isNull(cap) && !String.valueOf( movie.links.get( i ).cap ).equals( cap )) {
                        Logs.verbose("LogLive", "Caso 1. Cap '"+cap+"', movie.links.get( i ).cap: '"+movie.links.get( i ).cap+"'");
                        movie.links.remove(i);
                        i --;
                    } else {
                        // Movies keep only links whose title equals this screen's title, and
                        // series keep every link that got this far.
                        if (movie.isSeries() || movie.links.get( i ).title.equals( title )) {
                            // The first link seen in each language adds a tab, and later links in
                            // that language only pass through.
                            if (!addedTabs.containsKey( movie.links.get( i ).lang )) {
                                Logs.verbose("LogLive", "Caso 3");

                                addedTabs.put(movie.links.get(i).lang, movie.links.get(i).lang);
                                tabLayout.addTab(tabLayout.newTab().setText(movie.links.get(i).lang));
                            }
                        } else {
                            movie.links.remove(i);
                            i --;
                            Logs.verbose("LogLive", "Caso 2");
                        }
                    }
                }
            }

            try {
                if (isSerie) {
                    // Uses the first remaining link's cap. An empty or null list throws here, and
                    // the exception is printed, leaving serieKey unchanged.
                    serieKey = movie.movieId + "_" + movie.links.get(0).cap;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // allLinks was cleared at the start, so repeated paints do not stack copies.
            if (movie.links != null && movie.links.size() > 0) {
                allLinks.addAll(movie.links);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoadingDialog() {
        try {
            // A cancelable, indeterminate progress dialog, and cancelling it only sets
            // loadCancelled to true.
            linkDialog = Dialogs.createBaseDialog(this)
                    .title( getString(R.string.getting_link_alert) )
                    .content(R.string.whait)
                    .progress(true, 0)
                    .cancelable(true)
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            loadCancelled = true;
                        }
                    })
                    .build();

            linkDialog.show();
            // Cleared after showing, so a cancel from an earlier dialog does not count against
            // this load.
            loadCancelled = false;
        } catch (Exception e) {
            // If the dialog cannot be built or shown, a long toast shows the same text instead.
            SimpleToast.showLong(R.string.getting_link_alert);
        }
    }

    private void refreshAdapter() {
        // Coins are charged before the list is redrawn.
        AdAndCoinHelper.chargeCoinsForContent();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when there is no interstitial or when tryAutoClose returns
        // true.
        if(interstitial==null || interstitial.tryAutoClose())
            super.onBackPressed();
    }

    /**
     * Restores the full set from allLinks, then drops every language other than the tab's,
     * ignoring case, so tabs can be switched both ways. allLinks [es, en, es] with tab "EN" keeps
     * [en], and the "all" tab removes nothing.
     */
    private void filterByTab (TabLayout.Tab tab) {
        Logs.verbose("paintMovieLinks", "6");
        // Each change to the shared list is followed by a notify, so the adapter never holds a
        // count the list no longer has.
        movie.links.clear();
        adapter.notifyDataSetChanged();
        movie.links.addAll(allLinks);
        adapter.notifyDataSetChanged();

        if (!tab.getText().toString().equalsIgnoreCase( getString(R.string.all_values) )) {
            for(int i = 0; i < movie.links.size(); i++) {
                if (!movie.links.get(i).lang.equalsIgnoreCase(tab.getText().toString())) {
                    movie.links.remove(i);
                    i--;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void resolveLink (MovieLink link) {
        // Same URL loading as openLink but with ResolveLinkCallback, and without counting use or
        // opening ads, and the error dialog retries through it when retry is false.
        VideoUrlHelper.loadUrl(this, link, new ResolveLinkCallback(this, link));
    }

    private void showLinkError(int code, MovieLink link, String action, boolean retry) {
        // Closes any loading dialog before showing the error.
        cancelLinkLoading();

        HardTrickLoader.setAction(action);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);

        // For movieId "6399" the dialog offers only an app restart in place of the usual retry
        // choices.
        if (movie.movieId.equals("6399")) {
            builder.title("Necesitamos una ayudita más");
            builder.content("Ya hemos recopilado la información para intentar solucionar tu problema pero para que esta " +
                    "información se mande a nuestros servidores es necesario reiniciar la aplicación.\r\n¿Continuamos?");
            builder.positiveText("Si, reiniciar");
            builder.onPositive((dialog, which) -> Application.doRestart());
        } else {
            builder.title( getString(R.string.error_getting_link) );
            builder.content(getString(R.string.error_loading_video_yp));
            builder.positiveText(getString(R.string.ok));
            builder.neutralText("Abrir en la web");
            builder.negativeText("Reintentar");

            builder.onAny((dialog, which) -> {
                switch (which) {
                    // "Retry" shows the progress dialog, then reopens the link through openLink
                    // when retry is true or through resolveLink otherwise.
                    case NEGATIVE:
                        showLoadingDialog();
                        if(retry) openLink(link);
                        else resolveLink(link);
                        break;
                    case NEUTRAL:
                        // Opens the formatted link URL in the app's navigator and then redraws the
                        // list, which also charges coins.
                        Router.INSTANCE.startNavigator(MovieLinksActivity.this, LinkFormatter.format(link.url), true);
                        refreshAdapter();
                        break;
                    case POSITIVE:
                        dialog.cancel();
                        break;
                    default:
                        break;
                }
            });
        }

        // A failure to show, for example while the activity is finishing, is ignored.
        try {
            builder.show();
        } catch (Exception e) {
        }

        // Reports the error code as text in every case, even when no dialog was shown.
        MovieApi.reportLink( String.valueOf(code) );
    }

    private void showConvertingDialog() {
        try {
            Dialogs.createBaseDialog(this)
                    .title( getString(R.string.converting_video) )
                    .content(getString(R.string.converting_video_msg))
                    .positiveText( getString(R.string.ok) )
                    .show();
        } catch (Exception e) {
        }
    }

    /**
     * Reads links through getMovie on each call, so it reflects the in-place edits made by
     * filterAndFillLinks and filterByTab once a notify is sent.
     */
    class LinksAdapter extends RecyclerView.Adapter<LinksAdapter.LinkViewHolder> {

        public class LinkViewHolder extends RecyclerView.ViewHolder {
            public View playView, sinopsisView;
            public TextView playTitle;
            public TextView serverText;
            public ImageView downloadIcon;
            public TextView usernameText;
            public ImageView youpassIcon;

            /**
             * Holds the viewType given at creation. This adapter does not override
             * getItemViewType, so the value is always 0.
             */
            public int position;

            public LinkViewHolder(View itemView, int position) {
                super(itemView);
                this.position = position;
                playView = itemView.findViewById(R.id.play);
                sinopsisView = itemView.findViewById(R.id.sinopsis_title);
                downloadIcon = (ImageView) itemView.findViewById(R.id.download);
                youpassIcon = (ImageView) itemView.findViewById(R.id.youpass);
                playTitle = (TextView) itemView.findViewById(R.id.play_title);
                serverText = (TextView) itemView.findViewById(R.id.server);
                usernameText = (TextView)itemView.findViewById(R.id.username);
            }
        }

        /**
         * Read once when the adapter is built, and since paintMovieLinks builds the adapter only
         * once, later splash changes do not reach the row icons.
         */
        public DialogMessage config = MovieApi.getSplashSettings();

        public LinksAdapter() {}

        @Override
        public void onBindViewHolder(@NonNull LinkViewHolder holder, int position) {
            MovieLink item = getItem(position);
            // Stores the bound row index on the link itself.
            item.position = position;

            holder.playView.setTag(item);
            holder.sinopsisView.setTag(item);

            // The play listener is set again on each bind, as well as in onCreateViewHolder.
            holder.playView.setOnClickListener(getItemClickListener(MovieLinksActivity.this));

            if(!TextUtils.isEmpty(item.userName)) {
                holder.usernameText.setText(item.userName);
                holder.usernameText.setVisibility(View.VISIBLE);
                // Taps go to the activity's onClick, whose username branch opens the search.
                holder.usernameText.setOnClickListener(MovieLinksActivity.this);
            } else {
                holder.usernameText.setVisibility(View.GONE);
                holder.usernameText.setOnClickListener(null);
            }

            if (!item.downloadable) {
                // INVISIBLE keeps the icon's space, so row layout matches downloadable rows.
                holder.downloadIcon.setVisibility(View.INVISIBLE);
                holder.downloadIcon.setOnClickListener(null);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);

                // Non-premium links show a grey save icon. Premium links get an icon and tint from
                // downloadState, with any state other than paused, failed or completed drawn as a
                // download arrow in the done color.
                if ( !item.premiumOnly ) {
                    holder.downloadIcon.setImageResource( R.drawable.ic_save_white_24dp );
                    holder.downloadIcon.setColorFilter( ContextCompat.getColor( holder.downloadIcon.getContext(), R.color.castDisabledColor ), PorterDuff.Mode.SRC_IN );
                } else {
                    int imageResourceId;
                    int colorResourceId;

                    switch (item.downloadState) {
                        case PAUSED:
                            imageResourceId = R.drawable.ic_file_download_white_24dp;
                            colorResourceId = R.color.castDisabledColor;
                            break;
                        case FAILED:
                            imageResourceId = R.drawable.sensible_alert;
                            colorResourceId = R.color.Login_Google_P;
                            break;
                        case COMPLETED:
                            imageResourceId = R.drawable.fui_done_check_mark;
                            colorResourceId = R.color.fui_done_color;
                            break;
                        default:
                            imageResourceId = R.drawable.ic_file_download_white_24dp;
                            colorResourceId = R.color.fui_done_color;
                            break;
                    }

                    holder.downloadIcon.setImageResource(imageResourceId);
                    holder.downloadIcon.setColorFilter(ContextCompat.getColor(holder.downloadIcon.getContext(), colorResourceId), PorterDuff.Mode.SRC_IN);
                }

                holder.downloadIcon.setOnClickListener(MovieLinksActivity.this);
                // The tag is what onClick casts to MovieLink.
                holder.downloadIcon.setTag(item);
            }

            // YouPass-only rows show a badge, which is the coins icon when the coin system is on
            // and the user has any coins. These rows also hide the username set above.
            if (item.onlyForYoupass == 1) {
                holder.youpassIcon.setVisibility(View.VISIBLE);

                int coinsResourceId = R.drawable.ic_youpass;
                int coins = ExpirablePreferences.read("mcr", 0);

                if (config != null && config.systemActive == 1 && coins > 0) {
                    coinsResourceId = R.drawable.ic_coins;
                }

                holder.youpassIcon.setImageResource(coinsResourceId);

                holder.usernameText.setVisibility(View.GONE);
                holder.usernameText.setOnClickListener(null);
            }
            else holder.youpassIcon.setVisibility(View.GONE);

            holder.playTitle.setText(item.lang);

            // For series, the serie_quality text has "_quality_" and "_server_" replaced, so with
            // quality "HD" both placeholders are filled from the link. Movies show only the stream
            // text.
            String serverString = isSerie(MovieLinksActivity.this) ? getString(R.string.serie_quality)
                    .replace("_quality_", item.quality)
                    .replace("_server_", VideoUrlHelper.getStreamUrl(item))
                    :
                    VideoUrlHelper.getStreamUrl(item);

            holder.serverText.setText( serverString );
        }

        @Override
        public LinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The viewType is passed as the holder's position.
            LinkViewHolder holder = new LinkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_links, parent, false), viewType);

            holder.playView.setOnClickListener(getItemClickListener(MovieLinksActivity.this));
            holder.sinopsisView.setOnClickListener(getItemClickListener(MovieLinksActivity.this));

            holder.downloadIcon.setOnClickListener(MovieLinksActivity.this);

            return holder;
        }

        public MovieLink getItem(int i) {
            return getMovie(MovieLinksActivity.this).links.get(i);
        }

        @Override
        public int getItemCount() {
            // Returns 0 until the movie and its links exist, so the list stays empty before
            // loading ends.
            if (getMovie(MovieLinksActivity.this) != null && getMovie(MovieLinksActivity.this).links != null) {
                return getMovie(MovieLinksActivity.this).links.size();
            }

            return 0;
        }
    }

    private void loadMovie (int updatePosition) {
        // The result replaces movie before painting, so every paint works on the freshest load.
        MovieItem.loadMovie(movieId, true, result -> {
            movie = result;

            paintMovieLinks( updatePosition );
        } );
    }

    private void paintMovieLinks(final int updatePosition) {
        Logs.verbose("paintMovieLinks", "1" );

        if (adapter == null) {
            Logs.verbose("paintMovieLinks", "2" );

            Logs.verbose("paintMovieLinks", "adapter null? "+(adapter == null) );
            Logs.verbose( "paintMovieLinks", "updatePosition "+updatePosition );
            // "All" is added first, so tab count 2 below means exactly one language, for example
            // [All, Español], and the tab bar is then hidden.
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.all_values)));
            getSupportActionBar().setTitle( movie.name );

            Tracking.trackView("Ver enlaces: " + movie.name + " (" + title + ")");

            getSupportActionBar().setSubtitle( title );

            // Fills links and serieKey before the menu is rebuilt and the adapter is created.
            filterAndFillLinks();
            // the menu was built before the movie told whether it is a series
            invalidateOptionsMenu();

            try {
                adapter = new LinksAdapter();
                recyclerView.setAdapter(adapter);

                tabLayout.addOnTabSelectedListener(new TabSelectedListener(MovieLinksActivity.this));
                if (tabLayout.getTabCount() == 2) {
                    tabLayout.setVisibility( View.GONE );
                }
            } catch (Exception e) {
                Logs.logException(e);
                e.printStackTrace();
                YpActivity.cleanUp();
                finish();
            }
        } else {
            Logs.verbose("paintMovieLinks", "3 updatePosition "+updatePosition);

            // Later paints refilter the fresh load, reapply the selected tab and scroll back when
            // updatePosition is above -1.
            filterAndFillLinks();

            try {
                filterByTab(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()));

                if (updatePosition > -1) {
                    recyclerView.getLayoutManager().scrollToPosition(updatePosition);
                }

                Logs.verbose("paintMovieLinks", "4" );
            } catch (Exception e) {
                Logs.verbose("paintMovieLinks", "5" );
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes by access result. For "youpass", play goes through the interstitial and any other
     * action goes to openLink. For "coins", the coins dialog gets the verb and price for the
     * action and CoinsLinkCallback continues.
     */
    public void handleLinkAction(String action, MovieLink link) {
        String checkCodeResult = checkYoupassAccess(action, link);

        if(checkCodeResult.equals("no_youpass")) return;

        if (checkCodeResult.equals("youpass")) {
            if (action.equals("play")) {
                playWithInterstitial(link);
            } else {
                openLink(link);
            }
        } else if (checkCodeResult.equals("coins")) {
            // Settings are read again here, and the "coins" result only comes back when they were
            // present.
            DialogMessage config = MovieApi.getSplashSettings();

            Dialogs.showCoinsDialog(MovieLinksActivity.this, action.equals("play") ? "ver" : "descargar", action.equals("play") ? config.coinsForView : config.coinsForDownload,
                    new CoinsLinkCallback(this,action,config, link));
        }
    }

    public void openLink (MovieLink link) {
        // Starts URL loading, counts the link's use, shows the progress dialog and creates a
        // second interstitial with no listener, in that order.
        VideoUrlHelper.loadUrl(this, link, new MovieLinkUrlListener(MovieLinksActivity.this, link));
        cleanUpLink(link);
        showLoadingDialog();
        secondaryAdLoader = AdAndCoinHelper.createGeneralInterstitial(this, "enlaces_peli", null);
    }

    public void playWithInterstitial(MovieLink link) {
        // The progress dialog opens before any ad, so loadCancelled is reset for this attempt.
        showLoadingDialog();
        Logs.verbose("Interstitial", "showInterstitialAndPlayVideos");

        // When an interstitial exists and this is not the Google Play build, the interstitial
        // created in onCreate is used. Otherwise a new one is loaded for this link.
        if (interstitial != null && !YpApp.isGooglePlayVersion()) {
            AdAndCoinHelper.showInterstitial(interstitial, 0, new InterstitialPlayCallback(this, link));
        } else {
            showInterstitialAd(link);
        }

        // Use is counted whichever ad path was taken.
        cleanUpLink(link);
    }

    /**
     * Static accessors take an activity instance and reach private state and methods for code
     * outside this class.
     */
    public static MovieItem getMovie (MovieLinksActivity movieActivity) {
        return movieActivity.movie;
    }

    public static void showConvertingDialogFor(MovieLinksActivity movieActivity) {
        movieActivity.showConvertingDialog();
    }

    public static String getMovieKey(MovieLinksActivity movieLinksActivity) { return movieLinksActivity.serieKey; }

    public static boolean isLoadCancelled(MovieLinksActivity movieLinksActivity) { return movieLinksActivity.loadCancelled; }

    public static void cancelLinkLoadingFor(MovieLinksActivity movieLinksActivity) {
        movieLinksActivity.cancelLinkLoading();
    }

    public static void showLoadingDialogFor(MovieLinksActivity movieLinksActivity) {
        movieLinksActivity.showLoadingDialog();
    }

    public static void showAdFor(MovieLinksActivity movieLinksActivity, MovieLink link) {
        movieLinksActivity.showInterstitialAd(link);
    }

    public static void refreshAdapterFor(MovieLinksActivity movieLinksActivity) {
        movieLinksActivity.refreshAdapter();
    }

    public static RecyclerView getRecyclerView (MovieLinksActivity movieLinksActivity) {
        return movieLinksActivity.recyclerView;
    }

    public static Boolean isSerie (MovieLinksActivity movieLinksActivity) { return movieLinksActivity.isSerie; }

    public static View.OnClickListener getItemClickListener (MovieLinksActivity movieLinksActivity) { return movieLinksActivity.itemClickListener; }

    public static void reloadMovieLinks(MovieLinksActivity movieLinksActivity, int updatePosition) {
        movieLinksActivity.loadMovie(updatePosition);
    }

    /**
     * Stores the position and returns it unchanged.
     */
    public static int setLastPosition(MovieLinksActivity movieLinksActivity, int position) {
        movieLinksActivity.lastPosition = position;
        return position;
    }

    /**
     * Starts a VIEW intent on finalUrl with type video/mp4, carrying titles, ids and the whole
     * UrlResult as JSON. When the headers have play_with equal to "pv", VideoViewActivity is
     * targeted directly, and otherwise the system picks a handler. A history line such as "Name
     * [id: 12, link id: 34 (name)]" is then added.
     */
    public static void launchPlayer(Activity linksActivity, UrlResult urlResult, MovieItem movie, MovieLink link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlResult.finalUrl));

        intent.putExtra("title", movie.name);
        intent.putExtra("subtitle", link.title);
        intent.putExtra("link_id", link.id);
        intent.putExtra("movie_id", movie.movieId);
        intent.putExtra("result", new Gson().toJson(urlResult));

        // setDataAndType sets URI and type together, since setting either one alone would clear
        // the other.
        intent.setDataAndType(Uri.parse(urlResult.finalUrl), "video/mp4");

        if (urlResult.headers != null && urlResult.headers.containsKey("play_with") && urlResult.headers.get("play_with").equals("pv")) {
            intent.setClass(linksActivity, VideoViewActivity.class);
        }

        linksActivity.startActivity(intent);

        MovieHistory.addMovie( movie.name+" [id: "+movie.movieId+", link id: "+link.id+" ("+link.platformName+")]" );
    }

    public static void filterByTabFor(MovieLinksActivity movieLinksActivity, TabLayout.Tab tab) {
        movieLinksActivity.filterByTab(tab);
    }

    public static void showLinkErrorFor(MovieLinksActivity movieLinksActivity, int code, MovieLink link, String action, boolean retry) {
        movieLinksActivity.showLinkError(code, link, action, retry);
    }
}
