/*
 * Shows the app's navigation drawer: a vertical list of categories, a user header and a crown
 * badge, and reports the chosen item to the host activity. The host must implement
 * NavigationDrawerCallbacks, which is checked on attach, and must call setUp with its
 * DrawerLayout; until then drawerView, drawerLayout and drawerToggle stay null. onViewCreated
 * loads the categories and replays the saved selection through selectItem, which closes the
 * drawer, tells the callbacks and highlights the row. The adapter gets this fragment as its
 * listener, and onProgress treats its argument as a row position to select. Each onResume refills
 * the header from the stored login state.
 */
package mx.obbevo.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.login.LoginManager;

import java.util.List;

import mx.obbevo.R;

import unnamed.BaseFragment;
import unnamed.Category;
import unnamed.DownloadListener;
import unnamed.DrawerAdapter;
import unnamed.DrawerToggle;
import unnamed.NavigationDrawerCallbacks;
import unnamed.Router;
import unnamed.ReferralCodeProvider;

public class LateralMenuFragment extends BaseFragment implements DownloadListener, View.OnClickListener {
    /**
     * Preference key for the drawerLearned flag, read in onCreate with a default of false.
     */
    public static final String learnedKey = "navigation_drawer_learned";
    /**
     * Bundle key under which selectedPosition is saved and restored when the fragment is
     * recreated.
     */
    public static final String selectedPositionKey = "selected_navigation_drawer_position";
    public NavigationDrawerCallbacks callbacks;
    public ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    public View drawerView;
    public boolean drawerLearned;
    /**
     * Index into menuItems of the current selection; it starts at 0, so the first category is
     * selected when nothing was saved.
     */
    public int selectedPosition = 0;
    public RecyclerView drawerList;
    public List<Category> menuItems;
    public ImageView crownView;

    /**
     * Static setter that stores the flag on the given fragment and returns the same value, so a
     * call can sit inside an expression.
     */
    public static boolean setDrawerLearned(LateralMenuFragment fragment, boolean drawerLearned) {
        fragment.drawerLearned = drawerLearned;
        return drawerLearned;
    }

    public static boolean isDrawerLearned(LateralMenuFragment fragment) {
        return fragment.drawerLearned;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        drawerLearned = sharedPreferences.getBoolean(learnedKey, false);

        if (savedInstanceState != null) {
            // getInt yields 0 when the key is absent, which matches the field's default.
            selectedPosition = savedInstanceState.getInt(selectedPositionKey);
        }
    }

    public void updateUserHeader() {
        if (ReferralCodeProvider.isLoggedIn()) {
            // A null result leaves the header as it was.
            ReferralCodeProvider user = ReferralCodeProvider.loadFromPreferences();
            if (user != null) {
                try {
                    if (ReferralCodeProvider.isYouPass())
                        crownView.setVisibility(View.VISIBLE);
                    else
                        crownView.setVisibility(View.GONE);

                    // The display name is the first and last name joined by a space, and the crown
                    // shows only when isYouPass is true.
                    bindUserInfo(user.firstName + " " + user.lastName, user.email, user.photo, user.coverPhoto);
                } catch (OutOfMemoryError oom){
                    oom.printStackTrace();
                }
            }
        } else {
            // Logged-out header: the login label stands in the name slot, with an empty email and
            // avatar and a null wallpaper; the Facebook session is then ended too, and any failure
            // there is only printed.
            bindUserInfo(getString(R.string.action_login), "", "", null);
            try {
                LoginManager.getInstance().logOut();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // Makes the activity rebuild its options menu after the header changes.
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUserHeader();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        drawerList = (RecyclerView) view.findViewById(R.id.drawerList);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        drawerList.setLayoutManager(llm);
        // Row changes never resize the list itself.
        drawerList.setHasFixedSize(true);
        ((ImageView) view.findViewById(R.id.settings_wheel)).setOnClickListener(this);
        crownView = (ImageView) view.findViewById(R.id.crown);
        // menuItems must be filled before the adapter is built and before selectItem below, which
        // indexes into it.
        menuItems = loadMenuItems();
        DrawerAdapter adapter = new DrawerAdapter(menuItems);
        // Row events come back to this fragment through onProgress.
        adapter.setListener(this);
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
        drawerList.addItemDecoration(itemDecoration);
        drawerList.setAdapter(adapter);
        // Replays the restored position; callbacks is already set here because onAttach runs
        // before onViewCreated.
        selectItem(selectedPosition);
        view.findViewById(R.id.header).setOnClickListener(this);
    }

    public DrawerAdapter getMenuAdapter() {
        return ((DrawerAdapter) drawerList.getAdapter());
    }

    public boolean isDrawerOpen() {
        // Returns false until setUp has supplied the layout.
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    @Override
    public void onProgress(int p) {
        selectItem(p);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }

    public List<Category> loadMenuItems() {
        return Category.loadAll(
                getString(R.string.home_view_news_title),
                getString(R.string.home_view_most_title),
                getString(R.string.most_requested_title)
        );
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        if (getActivity() != null) {
            // The drawer view is the parent of the view with the given id, not this fragment's own
            // root view.
            drawerView = (View) getActivity().findViewById(fragmentId).getParent();
            this.drawerLayout = drawerLayout;
            this.drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(getActivity(), R.color.primaryColor));
            drawerToggle = new DrawerToggle(this, getActivity(), this.drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);

            // syncState is posted to the layout's queue so it runs after the current setup, and
            // the toggle indicator then matches the drawer's state.
            this.drawerLayout.post(() -> drawerToggle.syncState());

            this.drawerLayout.addDrawerListener(drawerToggle);
        }
    }

    private void selectItem(int position) {
        // An out-of-range position throws from get.
        Category sbi = this.menuItems.get(position);
        // This item opens search instead and keeps the old selection. For example, with
        // selectedPosition 0, choosing it at position 3 opens search, reports 0 to the callbacks
        // and highlights row 0.
        if (sbi.id.equals("movies_with_no_links")) {
            if (getActivity() != null)
                Router.INSTANCE.startSearchActivity(getActivity(), "movies_with_no_links");
        } else {
            selectedPosition = position;
        }

        // drawerLayout is null before setUp, so the close is skipped then.
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }
        if (callbacks != null) {
            callbacks.onNavigationItemSelected(selectedPosition);
        }

        ((DrawerAdapter) drawerList.getAdapter()).selectPosition(selectedPosition);
    }

    public void closeDrawer() {
        // Requires setUp first; drawerLayout is null until then.
        this.drawerLayout.closeDrawer(drawerView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callbacks = (NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            // The failed cast is rethrown with a message that names the required interface.
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a later selection or header click does not reach a detached activity.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(selectedPositionKey, selectedPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // drawerToggle exists only after setUp.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Looks up the header views inside drawerView, so setUp must already have run. The text is set
     * first, then Glide loads the avatar with a circle crop and the cover image, each with a
     * placeholder and with all variants cached. Out-of-memory errors are printed and swallowed.
     */
    public void bindUserInfo(String username, String email, String avatarUrl, String wallpaperUrl){
        try {

            ImageView imgAvatar = (ImageView) drawerView.findViewById(R.id.imgAvatar);
            ImageView wallpaper = (ImageView) drawerView.findViewById(R.id.wallpaper);

            TextView txtEmail = (TextView) drawerView.findViewById(R.id.txtUserEmail);
            txtEmail.setText(email);
            TextView txtUsername = (TextView) drawerView.findViewById(R.id.txtUsername);
            txtUsername.setText(username);
            Glide.with(imgAvatar.getContext())
                    .load(avatarUrl)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.no_avatar)
                            .transform(new CircleCrop()))
                    .into(imgAvatar);

            Glide.with(wallpaper.getContext())
                    .load(wallpaperUrl)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.wallpaper))
                    .into(wallpaper);
        } catch (OutOfMemoryError oom){
            oom.printStackTrace();
        }
    }

    public View getGoogleDrawerView() {
        // Looked up inside drawerView, so this is valid only after setUp.
        return this.drawerView.findViewById(R.id.googleDrawer);
    }

    @Override
    public void onClick(View view) {
        // The settings wheel and the header both open the profile (account and its settings).
        switch (view.getId()) {
            case R.id.settings_wheel: {
                callbacks.openProfile();
                break;
            }
            case R.id.header: {
                if (callbacks != null) {
                    callbacks.openProfile();
                }
                break;
            }
        }
    }
}
