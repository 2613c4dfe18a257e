/*
 * Lists the seasons of a series passed as Gson JSON under "movie" and opens the tapped season
 * through Router. When ad objects are created in onCreate, the controller receives pause, resume
 * and destroy calls from the matching lifecycle methods. The interstitial can hold back a back
 * press and is closed on destroy. onSaveInstanceState writes the movie back as JSON, so a
 * recreated activity reads it from the saved bundle instead of the intent.
 */
package mx.obbevo.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.talleza.utilities.Application;
import com.talleza.utilities.Tracking;

import java.util.ArrayList;

import mx.obbevo.R;
import mx.obbevo.YpApp;
import mx.obbevo.core.YpActivity;

import unnamed.AdAndCoinHelper;
import unnamed.AdRollerInterstitial;
import unnamed.Router;
import unnamed.HybridInterstitialAd;
import unnamed.MovieItem;
import unnamed.MovieListAdapter;
import unnamed.SeasonsAdListener;
import unnamed.ReferralCodeProvider;

import xin.adroller.views.Banner;

public class SeriesSeasonsActivity extends YpActivity implements AdapterView.OnItemClickListener {

    public MovieItem movie;
    public HybridInterstitialAd interstitial;
    public AdRollerInterstitial adController;

    public static AdRollerInterstitial setAdController(SeriesSeasonsActivity activity, AdRollerInterstitial adController) {
        activity.adController = adController;
        return adController;
    }

    @Override
    public void onBackPressed() {
        // Back leaves only when no interstitial exists or tryAutoClose returns true; otherwise the
        // press is consumed.
        if (interstitial == null || interstitial.tryAutoClose()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ad-free users get neither an interstitial nor an ad session. Everyone else gets the
        // interstitial, then either a direct load or an ad session, depending on the Google Play build.
        if (!ReferralCodeProvider.isYouPass()) {

            interstitial = new HybridInterstitialAd(this, Application.getString(R.string.ads_hybrid_interstitial_click_info),
                    "Click", "listado");

            if (!YpApp.isGooglePlayVersion()) {
                AdAndCoinHelper.showInterstitial(interstitial, 5500, new SeasonsAdListener(this));
            } else {
                adController = AdAndCoinHelper.createMovieInfoInterstitial(this, "listado", null);

            }
        }

        setContentView(R.layout.layout_series_seasons_activity);

        // Saved state takes priority, and a first launch falls back to the intent extras; either
        // one must hold a "movie" string.
        if (savedInstanceState == null)
            savedInstanceState = getIntent().getExtras();

        movie = new Gson().fromJson(savedInstanceState.getString("movie"), MovieItem.class);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(movie.name);

        // Each season's display name is rebuilt as the localized season word plus its number, e.g.
        // number 2 gives the word followed by " 2".
        for (int m = 0; m < movie.seasons.size(); m++) {
            movie.seasons.get(m).name = getString(R.string.season) + " " + movie.seasons.get(m).season;
        }

        ListView movies = (ListView) findViewById(R.id.list);
        // The adapter and onItemClick share the same seasons list, so a tapped position maps
        // straight to its season.
        MovieListAdapter movieAdapter = new MovieListAdapter((ArrayList<MovieItem>) movie.seasons);
        movies.setAdapter(movieAdapter);
        movies.setOnItemClickListener(this);


        banner = (Banner) findViewById(R.id.adLayout);
        AdAndCoinHelper.loadBanner(banner, "listado");
    }

    @Override
    public void onDestroy() {
        // Ad objects are released before the superclass destroy; each is optional because ad-free
        // users never get one.
        if (interstitial != null)
            interstitial.close(false);

        if (adController != null) {
            adController.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Router.INSTANCE.startMovieActivity(SeriesSeasonsActivity.this, movie.seasons.get(position), null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adController != null) {
            adController.onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        // The controller is resumed before super.onResume and paused before super.onPause,
        // mirroring each other.
        if (adController != null) {
            adController.onResume();
        }

        super.onResume();
        Tracking.trackView("Listado temporadas: " + movie.name);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the movie including the season names rebuilt in onCreate.
        outState.putString("movie", new Gson().toJson(movie));
        super.onSaveInstanceState(outState);
    }
}
