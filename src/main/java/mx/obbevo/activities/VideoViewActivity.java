/*
 * Plays one video in a player screen, reading the url, title, subtitle, movie id, link and a JSON
 * UrlResult from the launching intent, then choosing the native player or the other player (logged
 * as "IJK") from a preference and from flags in the result headers. Player callbacks drive the
 * rest. When playback is prepared, it loads a closable ad banner and offers to resume from a saved
 * position. Progress writes that position to shared preferences under a per-movie key. An error
 * either retries with the other player or shows a dialog that ends the screen, and the menu can
 * send the link to a download queue or an external download manager.
 */
package mx.obbevo.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.talleza.utilities.Activities;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import es.talleza.hardtrick.core.UrlResult;
import es.talleza.player.VideoPlayerActivity;

import mx.obbevo.R;
import mx.obbevo.YpApp;
import mx.obbevo.core.UserMovieLogException;
import unnamed.DownloadUtils;
import unnamed.DownloadUtils2;

import unnamed.AdListener2;
import unnamed.AdAndCoinHelper;
import unnamed.AdRollerInterstitial;
import unnamed.Analytics;
import unnamed.Router;
import unnamed.LinkFormatter;
import unnamed.MovieLink;
import unnamed.PlaybackListener;
import unnamed.ReferralCodeProvider;

import xin.adroller.views.Banner;

public class VideoViewActivity extends VideoPlayerActivity implements PlaybackListener {

    /**
     * Assigned in this class only in onDestroy(), so the onPause() and onResume() calls find it
     * null while the screen is in use.
     */
    public AdRollerInterstitial adSession;
    /**
     * Taken from the "url" extra, else from the intent's data string; stays empty if neither is
     * present.
     */
    public String url = "";
    public String title = "";
    public String subtitle = "";
    /**
     * Read with a default of "", so it is non-empty only when the "movie_id" extra was sent
     * alongside a "title".
     */
    public String movieId = "";
    public MovieLink movieLink;
    /**
     * Parsed from the "result" extra. Its headers steer the player choice and go to startPlayback,
     * originalUrl backs the "open on the web" button, and finalUrl is the download target.
     */
    public UrlResult urlResult;
    /**
     * Holds the resume prompt so onDestroy() can cancel it if it is still showing.
     */
    public MaterialDialog dialog;
    public Banner adBanner;
    /**
     * Decided in onCreate(). onPlaybackError() resets it to false before retrying, so a second
     * failure reaches the error dialog instead of retrying again.
     */
    public boolean useNativePlayer = false;
    /**
     * Cleared by the banner's close button, which stops later loadAds() calls from rebuilding the
     * banner.
     */
    public Boolean adsEnabled = true;

    /**
     * Used to skip both the banner and the exit interstitial for trailers.
     */
    private Boolean isTrailer() {
        // Case-insensitive and false for null or empty. The movieLink.title checks elsewhere compare
        // "Trailer" exactly.
        return !TextUtils.isEmpty(subtitle) && subtitle.toLowerCase().equals("trailer");
    }

    /**
     * Called from onPlaybackPrepared() and on every configuration change. Each call rebuilds the
     * banner container from scratch, and any exception, such as a missing view, is printed and
     * swallowed so playback goes on.
     */
    private void loadAds() {
        try {
            if (adsEnabled && !ReferralCodeProvider.isYouPass() && !isTrailer()) {

                ViewGroup containerParent = (ViewGroup) findViewById(R.id.adContainerToInflate);
                // Clears the previous banner first so repeated calls do not stack several ad
                // layouts.
                containerParent.removeAllViews();

                View containerChild = View.inflate(this, R.layout.layout_ads_inflate, null);
                containerParent.addView(containerChild);

                final ImageButton closeButton = (ImageButton) containerChild.findViewById(R.id.closebtn);
                // Kept hidden until onAdLoaded fires, so the user cannot close an empty slot.
                closeButton.setVisibility(View.GONE);
                closeButton.setOnClickListener(view -> {
                    containerChild.findViewById(R.id.adContainerRoot).setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    // Makes the close stick across later rotations and prepare callbacks.
                    adsEnabled = false;
                });
                adBanner = (Banner) containerChild.findViewById(R.id.adLayout);
                AdAndCoinHelper.loadBanner(adBanner, "reproductor", new AdListener2() {
                    @Override
                    public void onAdLoaded(String network) {
                        // The banner can be closed once it shows an ad.
                        closeButton.setVisibility(View.VISIBLE);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlaybackError(int error, int errorExtra) {
        // A failure in the other player shows the error dialog, while a failure in the native
        // player falls through to a silent retry with the other player.
        if (!useNativePlayer) {
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(VideoViewActivity.this);
            dialogBuilder.title(R.string.error_getting_link);
            dialogBuilder.content(R.string.error_loading_video_yp);
            dialogBuilder.positiveText(R.string.ok);

            // Added only when an original URL exists, because the NEUTRAL handler below reads
            // urlResult.originalUrl.
            if (urlResult != null && urlResult.originalUrl != null) {
                dialogBuilder.neutralText("Abrir en la web");
            }

            dialogBuilder.onAny((dialog, type) -> {

                switch (type) {
                    case POSITIVE:
                        if (!Activities.isDestroyed(VideoViewActivity.this))
                            finish();
                        break;
                    case NEUTRAL:
                        if (!Activities.isDestroyed(VideoViewActivity.this))
                            Router.INSTANCE.startNavigator(VideoViewActivity.this, urlResult.originalUrl, true);
                        break;
                }

            });

            // Finishes on any dismissal, so closing the dialog by back or an outside touch also
            // ends the screen.
            dialogBuilder.dismissListener((DialogInterface.OnDismissListener) di -> {
                try {
                    if (!Activities.isDestroyed(VideoViewActivity.this))
                        finish();
                } catch (Exception ignored) {
                }
            });

            try {
                if (!Activities.isDestroyed(this))
                    dialogBuilder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For one hard-coded movie id only, a UserMovieLogException carrying the formatted
            // link and the captured logcat is thrown and caught at once, so Logs.logException
            // records it.
            try {
                if (movieId != null) {
                    if (movieId.equals("6399")) {
                        Logs.getLogcat((logcat) -> {
                            try {
                                throw new UserMovieLogException("playVideo - Movie id: " + movieId + ", link: " + LinkFormatter.format(movieLink.url) + "\r\n" + logcat);
                            } catch (Exception e) {
                                Logs.logException(e);
                                Logs.warn("UserLogsException", e.getMessage());
                            }
                        });
                    }
                }
            } catch (Exception e) {
                Logs.logException(e);
            }

        } else {
            try {
                if (movieId != null) if (movieId.equals("6399")) {
                    Logs.getLogcat((logcat) -> {
                        try {
                            throw new UserMovieLogException("CHANGE PLAYER CONFIG TO IJK - playVideo - Movie id: " + movieId + ", link: " + LinkFormatter.format(movieLink.url) + "\r\n" + logcat);
                        } catch (Exception e) {
                            Logs.logException(e);
                            Logs.warn("UserLogsException", e.getMessage());
                        }
                    });
                }
            } catch (Exception e) {
                Logs.logException(e);
            }

            // Switches to the other player before retrying, which also makes this branch run at
            // most once per failure chain.
            useNativePlayer = false;
            // Posted: the failed player is released once this returns.
            getHandler(this).post(() -> startPlayback(url, title, subtitle, (urlResult != null) ? urlResult.headers : null, useNativePlayer, this));
        }
    }

    @Override
    public void onPlaybackCompleted() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the banner, since the container may have been recreated for the new
        // configuration.
        super.onConfigurationChanged(newConfig);
        Logs.verbose("VideoView", "onConfigurationChanged");
        loadAds();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Return ads are turned off while the player is open and turned back on in onDestroy().
        if (!ReferralCodeProvider.isYouPass()) {
            StartAppSDK.enableReturnAds(false);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("url") != null) {
            url = bundle.getString("url");
        } else if (getIntent().getDataString() != null) {
            url = getIntent().getDataString();
        }

        // The remaining extras are read only when a title is present. Otherwise movieId,
        // movieLink, subtitle and urlResult keep their defaults and playback starts with null
        // headers.
        if (bundle != null && bundle.getString("title") != null) {
            Logs.verbose("PV", "PeliTitle " + bundle.getString("title"));
            title = bundle.getString("title");
            movieId = bundle.getString("movie_id", "");
            // getInt returns 0 when "link_id" is absent.
            movieLink = MovieLink.fromChapter(bundle.getInt("link_id"));

            if (bundle.getString("subtitle") != null) {
                subtitle = bundle.getString("subtitle");
                getSupportActionBar().setSubtitle(subtitle);
            }

            if (bundle.getString("result") != null) {
                Gson gson = new Gson();
                urlResult = gson.fromJson(bundle.getString("result"), UrlResult.class);
                // An unparsable result or an empty finalUrl closes the screen. finish() only
                // schedules the close, so the rest of onCreate still runs.
                if (urlResult == null || TextUtils.isEmpty(urlResult.finalUrl)) {
                    try {
                        if (movieId != null) if (movieId.equals("6399")) {
                            throw new UserMovieLogException("Movie id: " + movieId + ", Result null? " + (urlResult == null));
                        }
                    } catch (Exception e) {
                        Logs.logException(e);
                    }
                    finish();
                }
            }
        }

        // In "automatic" mode, a .m3u8 or .mp4 URL selects native. Then each header present
        // overrides it in the order dcast, nativeplayer, forcenativeplayer, forceijkplayer, so the
        // last one present wins. Example: URL "a.mp4" (native), dcast "false" (other player),
        // forceijkplayer "false" (native again), from = "forceijkplayer".
        if (urlResult != null && !TextUtils.isEmpty(urlResult.finalUrl)) {
            String from = "automatic";
            // Any value other than the three handled ones leaves useNativePlayer false and from
            // "automatic".
            String setting = Preferences.readSharedPreference("interal_player_to_use", "automatic");
            if (setting.equals("automatic")) {
                if (urlResult.finalUrl.endsWith(".m3u8") || urlResult.finalUrl.endsWith(".mp4")) {
                    useNativePlayer = true;
                }

                if (urlResult.headers != null && urlResult.headers.containsKey("dcast")) {
                    // The comparison is exact and case-sensitive, so "TRUE" or "1" selects the
                    // other player.
                    useNativePlayer = urlResult.headers.get("dcast").equals("true");
                    from = "dcast";
                }

                if (urlResult.headers != null && urlResult.headers.containsKey("nativeplayer")) {
                    useNativePlayer = urlResult.headers.get("nativeplayer").equals("true");
                    from = "nativeplayer";
                }

                if (urlResult.headers != null && urlResult.headers.containsKey("forcenativeplayer")) {
                    useNativePlayer = urlResult.headers.get("forcenativeplayer").equals("true");
                    from = "forcenativeplayer";
                }

                if (urlResult.headers != null && urlResult.headers.containsKey("forceijkplayer")) {
                    // Inverted flag: a "false" value here selects the native player.
                    useNativePlayer = urlResult.headers.get("forceijkplayer").equals("false");
                    from = "forceijkplayer";
                }
            } else if (setting.equals("ijk")) {
                useNativePlayer = false;
                from = "ijk-settings";
            } else if (setting.equals("native")) {
                useNativePlayer = true;
                from = "native-settings";
            }

            Logs.verbose("createPlayer", "Player: " + (useNativePlayer ? "Native" : "IJK") + ", from: " + from);
        }

        // Runs even when no result was supplied, using null headers and the non-native player.
        startPlayback(url, title, subtitle, (urlResult != null) ? urlResult.headers : null, useNativePlayer, this);

        Analytics.init(this, "player");
        if (YpApp.isGooglePlayVersion()) {
            Analytics.init(this, "check_rescue_gp_old");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.videoview, menu);

        try {
            // The item shows only for a downloadable link. Any failure while checking hides it.
            if (movieLink != null && movieLink.downloadable) {
                menu.findItem(R.id.download).setVisible(true);
            } else {
                menu.findItem(R.id.download).setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            menu.findItem(R.id.download).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Restores the return ads that onCreate() disabled.
        if (!ReferralCodeProvider.isYouPass()) {
            StartAppSDK.enableReturnAds(true);
        }

        // Cancels the resume prompt so its window does not outlive the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }

        Logs.verbose("VideoView", "onDestroy");

        if (!isTrailer()) {
            // Obtained before super.onDestroy(); released at the end with adSession.onDestroy().
            adSession = AdAndCoinHelper.createVideoExitInterstitial(this, "reproductor");
        }

        super.onDestroy();

        // Banner and interstitial are released after super.onDestroy(), once the base player has
        // torn down.
        if (adBanner != null) {
            adBanner.destroy();
            Logs.verbose(VideoViewActivity.class.getSimpleName(), "banner.onDestroyed");
        }

        if (adSession != null) {
            adSession.onDestroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.download) {
            // Chooses between the in-app download queue and handing the final URL to another app.
            if (DownloadUtils2.isYpDownloadManager()) {
                DownloadUtils.queueDownloadAsync(urlResult, movieLink);
            } else {
                try {
                    // The generic binary type lets a download manager claim the URL. If no app
                    // handles it, startActivity throws and the help dialog below is shown.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlResult.finalUrl));
                    intent.setDataAndType(Uri.parse(urlResult.finalUrl), "application/octet-stream");
                    startActivity(intent);
                } catch (Exception e) {
                    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(VideoViewActivity.this);
                    dialogBuilder.title("Tenemos un problema!");
                    dialogBuilder.content("No tienes ningún gestor de descargas instalado o compatible, instala uno para poder descargar o elige descargar con playview");
                    dialogBuilder.positiveText("Ir a ajustes");
                    dialogBuilder.negativeText("Buscar en Play");
                    // POSITIVE opens the download settings, and every other button opens a store
                    // search for download managers.
                    dialogBuilder.onAny((dialog, btn) -> {
                        if (!Activities.isDestroyed(VideoViewActivity.this)) {
                            if (btn == DialogAction.POSITIVE) {
                                Router.INSTANCE.startDownloadManagerSettingsActivity(VideoViewActivity.this);
                            } else {
                                Router.INSTANCE.startNavigator(VideoViewActivity.this, "https://play.google.com/store/search?q=download+manager&c=apps", true);
                            }
                        }
                    });

                    if (!Activities.isDestroyed(VideoViewActivity.this))
                        dialogBuilder.show();
                }

            }
        }

        // Always defers to the superclass, including after handling the download item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the banner's children along with the player, and onResume() resumes them.
        if (adBanner != null) {
            adBanner.pauseChildren();
            Logs.verbose(VideoViewActivity.class.getSimpleName(), "banner.onPaused");
        }

        if (adSession != null) {
            adSession.onPause();
        }

    }

    @Override
    public void onPlaybackPrepared() {
        Logs.info("onProgress", "onPrepared called HERE");

        loadAds();


        // Trailers are detected here by an exact "Trailer" title, unlike isTrailer().
        if (movieLink != null && !movieLink.title.equals("Trailer")) {
            // The key combines movieId and cap and must match the one written in onPlaybackProgress().
            // The default 0 means nothing is saved.
            final int position = Preferences.readSharedPreference("pvvpmid_" + movieLink.movieId + movieLink.cap, 0);
            // Offers to resume only when the saved position is above 2000, in the same units that
            // onPlaybackProgress() stores.
            if (position > 2000) {
                try {
                    if (!Activities.isDestroyed(VideoViewActivity.this)) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(VideoViewActivity.this)
                                .title("Reanudar video")
                                .content("¿Quieres comenzar la reproducción donde lo dejaste la última vez?")
                                .positiveText("Reanudar")
                                .negativeText("No")
                                .onAny((dlg, type) -> {

                                    switch (type) {
                                        case POSITIVE:
                                            seekToPosition(VideoViewActivity.this, position);
                                            resumeVideo();
                                            break;
                                        case NEGATIVE:
                                            resumeVideo();
                                            break;
                                    }

                                });
                        // Playback is paused behind the prompt, and only its two buttons call
                        // resumeVideo().
                        dialog = builder.show();
                        pauseVideo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adBanner != null) {
            adBanner.resumeChildren();
            Logs.verbose(VideoViewActivity.class.getSimpleName(), "banner.onResumed");
        }

        if (adSession != null) {
            adSession.onResume();
        }

    }

    @Override
    public void onPlaybackProgress(int currentPosition, int duration) {
        // Stores the latest position under "pvvpmid_" followed by movieId and cap concatenated.
        // For example, movieId 12 and cap 3 give the key "pvvpmid_123".
        if (movieLink != null && !movieLink.title.equals("Trailer")) {

            // Updates with a zero position or an unknown duration are skipped, so the stored value
            // stays until a positive position arrives.
            if (currentPosition > 0 && duration > 0) {
                Logs.verbose("onProgress", "Position " + currentPosition + " of " + duration + " (movie: " + movieLink.movieId + ")");
                Preferences.writeSharedPreference("pvvpmid_" + movieLink.movieId + movieLink.cap, currentPosition);
            }

        }

    }

}
