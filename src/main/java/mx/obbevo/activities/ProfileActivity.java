/*
 * Shows the user's profile screen, with a bottom navigation bar that switches between a profile
 * fragment and three remote movie lists: followed series, favorites and history. showSection first
 * hides every content view. For the profile item it attaches the fragment under the
 * "SettingsFragment" tag; for a list item it removes that fragment, shows the loader and asks
 * MovieApi for the list, passing the section id. Replies arrive in showMovies or showError, which
 * ignore any section id that no longer equals currentSection. A picked image is also chained into
 * a square crop and then an avatar upload.
 */
package mx.obbevo.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.soundcloud.android.crop.Crop;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Tracking;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import mx.obbevo.R;
import mx.obbevo.core.YpActivity;

import unnamed.AdAndCoinHelper;
import unnamed.AvatarUploadListener;
import unnamed.AvatarUploadThread;
import unnamed.Dialogs;
import unnamed.Router;
import unnamed.MyProfileFragment;
import unnamed.MovieApi;
import unnamed.MovieItem;
import unnamed.MovieListResponse;
import unnamed.MoviesCallback;
import unnamed.OnItemOpenListener;
import unnamed.ProfileListAdapter;
import unnamed.ReferralCodeProvider;

import xin.adroller.views.Banner;

/**
 * This class handle the profile management
 */

public class ProfileActivity extends YpActivity implements BottomNavigationView.OnNavigationItemSelectedListener,
        OnItemOpenListener,
        View.OnClickListener,
        MoviesCallback {

    /**
     * Refreshed from the ReferralCodeProvider singleton on every updateHeader call, so it always holds the
     * latest session after a refresh event.
     */
    public ReferralCodeProvider profile;
    /**
     * Id of the section on screen, or -1 for none. showSection attaches the profile fragment only
     * when this differs from the profile id, so resetting it to -1 lets the profile section be
     * built again.
     */
    public int currentSection = -1;

    public BottomNavigationView navigation;
    public RecyclerView list;
    public ProfileListAdapter adapter;
    public View loader;
    public View errorView;
    public View noDataView;
    public AppCompatImageView noDataIcon;

    public static ReferralCodeProvider getProfile(ProfileActivity activity) {
        return activity.profile;
    }

    /**
     * True when the support fragment manager still holds a fragment under this tag; used so a
     * second profile fragment is not stacked on the first.
     */
    private boolean hasFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentByTag(tag);

        return frag != null;
    }

    /**
     * Shows the given bottom navigation section.
     *
     * @param item navigation item id
     */

    @SuppressWarnings("all")
    private void showSection(int item) {

        // Every content view is hidden first, so each branch only turns on what it needs. The
        // list, no-data and error views are turned on later by showMovies or showError.
        navigation.getMenu().findItem(item).setChecked(true);
        list.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loader.setVisibility(View.GONE);

        if (item == R.id.navigation_my_profile) {

            list.setVisibility(View.GONE);

            // The fragment is attached only when arriving from another section and none exists
            // under the tag. For example, tapping the profile tab while it is already shown leaves
            // the existing fragment untouched.
            if (currentSection != R.id.navigation_my_profile) {
                if (!hasFragment("SettingsFragment")) {

                    getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout,
                            MyProfileFragment.newInstance(), "SettingsFragment").commit();
                }
            }

            currentSection = item;

        }
        else {

            // Stays visible until showMovies or showError for this same section hides it.
            loader.setVisibility(View.VISIBLE);

            // The profile fragment is removed so it does not stay on screen while a list section
            // is shown.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("SettingsFragment");

            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }

            // Set before the request, so a reply carrying this id passes the section check, while
            // a reply for a section the user has since left is dropped.
            currentSection = item;

            // Any other id starts no request, so the loader stays visible.
            switch (item) {
                case R.id.navigation_following_series:
                    MovieApi.loadFollowedSeriesAsync(currentSection, this);
                    break;
                case R.id.navigation_favorites:
                    MovieApi.loadFavoritesAsync(currentSection, this);
                    break;
                case R.id.navigation_history:
                    MovieApi.loadActivityAsync(currentSection, this);
                    break;
            }
        }
    }

    /**
     * Re-reads the profile from preferences and writes its display name and info into the toolbar.
     * The support action bar must already be set, which is why onCreate calls this after
     * setSupportActionBar.
     */
    private void updateHeader() {
        profile = ReferralCodeProvider.loadFromPreferences();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(profile.getDisplayName());
        getSupportActionBar().setSubtitle(profile.getDisplayInfo());

    }

    @Override
    public void openItem(int position) {
        // The position is in the adapter's items; a null adapter or null item opens nothing.
        if (adapter != null) {
            MovieItem mi = adapter.getItem(position);

            if (mi != null)
                Router.INSTANCE.startMovieActivity(ProfileActivity.this, mi, null);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9162: image picked, 6709: image cropped
        if (requestCode == 9162 && resultCode == RESULT_OK) {
            // The crop result comes back through this method and goes to uploadAvatar whatever its
            // result code, and uploadAvatar decides what to do with it.
            startCrop(data.getData());
        } else if (requestCode == 6709) {
            uploadAvatar(resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // From a list section, back returns to the profile section; only from the profile section
        // does back leave the activity.
        if (currentSection != R.id.navigation_my_profile)
            showSection(R.id.navigation_my_profile);

        else super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // Runs when the requestSection view is tapped. Resetting to -1 before reshowing the same
        // target lets the profile section pass its "different section" check; for a list section
        // the load is simply issued again.
        int target = currentSection;

        currentSection = -1;

        showSection(target);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_profile_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        updateHeader();

        findViewById(R.id.requestSection).setOnClickListener(this);

        list = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(ProfileActivity.this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(llm);
        list.setHasFixedSize(true);

        adapter = new ProfileListAdapter(this);
        list.setAdapter(adapter);

        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(this);

        loader = findViewById(R.id.loader);

        errorView = findViewById(R.id.errorView);

        noDataView = findViewById(R.id.noDataError);

        noDataIcon = (AppCompatImageView) findViewById(R.id.noDataErrorIcon);

        banner = (Banner) findViewById(R.id.adLayout);
        AdAndCoinHelper.loadBanner(banner, "perfil");

        // currentSection is still -1 here, so the profile fragment is attached if none exists.
        showSection(R.id.navigation_my_profile);

    }

    @Override
    public synchronized void onDestroy() {
        // Any list reply that arrives later carries a real section id, so it fails the section
        // check in showMovies and showError.
        currentSection = -1;

        super.onDestroy();
    }

    public void onEventMainThread(String name) {
        // Only this event name refreshes the header; other names are ignored.
        if ("RefreshProfileEventBg".equals(name)) {
            updateHeader();
        }
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        showSection(item.getItemId());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        Tracking.trackView("Perfil");

        // A list section is reloaded each time the screen returns, while the profile section is
        // left as it is. On first start this does nothing, because onCreate has already selected
        // the profile section.
        if (currentSection!= R.id.navigation_my_profile)
             showSection(currentSection);
    }

    @Override
    public void showMovies(int item, MovieListResponse response) {

        try {
            Logs.verbose("ProfileActivity", "OnGetMovies serction: " + item + ", currentSection: " + currentSection);

            // Drops stale replies. For example, if favorites is still loading when history is
            // selected, the favorites result has an id that no longer matches and is ignored.
            if (item != currentSection)
                return;

            if (currentSection != R.id.navigation_my_profile) {

                int iconRes = R.drawable.ic_action_people;

                // A null or empty list shows the no-data view with an icon chosen per section; the
                // people icon stays as the fallback for any other id.
                if (response.movies != null && response.movies.size() > 0) {
                    list.setVisibility(View.VISIBLE);

                    adapter.setItems((ArrayList) response.movies, currentSection);

                } else {
                    noDataView.setVisibility(View.VISIBLE);

                    switch (currentSection) {
                        case R.id.navigation_following_series:
                            iconRes = R.drawable.ic_bookmark_black_24dp;
                            break;
                        case R.id.navigation_favorites:
                            iconRes = R.drawable.ic_star_black_24dp;
                            break;
                        case R.id.navigation_history:
                            iconRes = R.drawable.ic_update_black_24dp;
                            break;
                    }

                    noDataIcon.setImageResource(iconRes);

                }

            }

            // Hidden on every path that gets past the section check, whether the list or the
            // no-data view was shown.
            loader.setVisibility(View.GONE);

        } catch (Exception e) {
            // Any failure while filling the views is only printed, so the screen keeps whatever
            // state it had reached.
            e.printStackTrace();
        }

    }

    @Override
    public void showError(int section) {

        try {
            // Same stale-reply check as showMovies; the error view appears only for list sections.
            if (section != currentSection)
                return;

            if (currentSection != R.id.navigation_my_profile)
                errorView.setVisibility(View.VISIBLE);

            loader.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startCrop(Uri sourceUri) {
        // The crop is written to a fixed "cropped" file in the app cache directory, so each crop
        // overwrites the last one. asSquare forces a 1:1 shape, and the result returns through
        // onActivityResult.
        Crop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), "cropped"))).asSquare().start(ProfileActivity.this);
    }




    private void uploadAvatar(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            // A non-cancelable progress dialog that is handed to AvatarUploadListener; this method
            // itself dismisses it only when preparing the upload throws.
            final MaterialDialog dialog = Dialogs.createBaseDialog(this).title(getString(R.string.saving)).content(R.string
                    .whait).progress(true, 0).cancelable(false).show();
            try {
                // Decodes the cropped file and re-encodes it in memory as JPEG at quality 80. The
                // byte stream is then passed to AvatarUploadThread, which is started with start().
                Bitmap avatar = BitmapFactory.decodeStream(getContentResolver().openInputStream(Crop
                        .getOutput(data)));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                avatar.compress(Bitmap.CompressFormat.JPEG, 80, baos);

                AvatarUploadListener connectionListener = new AvatarUploadListener
                        (this, dialog);
                AvatarUploadThread threadUploadAvatar = new AvatarUploadThread(this, baos, connectionListener);
                threadUploadAvatar.start();
            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
                notifyError();
            }
        } else if (resultCode == 404) {
            notifyError();
        }


    }
}
