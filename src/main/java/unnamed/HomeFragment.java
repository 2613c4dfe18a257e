/*
 * Fragment that lists the home feed in a vertical RecyclerView above a banner ad. onViewCreated
 * looks up the views. onActivityCreated then loads the banner and calls loadHome, which shows the
 * loader and starts loadContent when online, or a retry message when offline. loadContent passes a
 * ResultsHandler wrapping this fragment to ContentLoader through MyCallback. The static accessors
 * give that handler the loader, error text, list and items. Tapping the error text reruns
 * loadHome, and the banner follows resume, pause and destroy.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talleza.utilities.Connection;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Tracking;
import com.talleza.utilities.Views;

import java.util.ArrayList;

import mx.obbevo.R;
import xin.adroller.views.Banner;

@SuppressLint("InflateParams")
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    public final Gson jsonParser = new Gson();
    public RecyclerView recyclerView;
    /**
     * Null until setItems is called.
     */
    public ArrayList<HomeData.HomeItem> items;
    public View loaderView;
    public TextView errorText;
    /**
     * Round-trips through the saved state under "category_name".
     */
    public String categoryName = "";
    public Banner banner;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    // Static accessors for ResultsHandler
    public static View getLoadingView(HomeFragment fragment) {
        return fragment.loaderView;
    }

    public static View getEmptyView(HomeFragment fragment) {
        return fragment.errorText;
    }

    public static RecyclerView getPager(HomeFragment fragment) {
        return fragment.recyclerView;
    }

    public static ArrayList<HomeData.HomeItem> getItems(HomeFragment fragment) {
        return fragment.items;
    }

    /**
     * Returns its argument so a caller can assign and use the list in one expression.
     */
    public static ArrayList<HomeData.HomeItem> setItems(HomeFragment fragment, ArrayList<HomeData.HomeItem> items) {
        fragment.items = items;
        return items;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Only a recreated fragment has a saved category to restore.
        if (savedInstanceState != null) {
            categoryName = savedInstanceState.getString("category_name");
        }

        // banner was assigned in onViewCreated, which runs before onActivityCreated, so it is set
        // here.
        AdAndCoinHelper.loadBanner(banner, "home");
        loadHome();
    }

    /**
     * Loads home
     */
    private void loadHome() {
        if (Connection.isConnected()) {
            // The layout manager is set on every call, including retries from onClick.
            LinearLayoutManager l =
                    new LinearLayoutManager(getActivity());
            l.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(l);
            recyclerView.setHasFixedSize(true);
            errorText.setVisibility(View.GONE);
            // The server-problem message is preset while hidden, so showing errorText later
            // displays it instead of the offline text.
            errorText.setText(
                    R.string.home_fragment_problems_with_servers);
            Views.appear(loaderView, 300);
            loadContent();
        } else {
            // Offline: the retry text is shown and the loader hidden; errorText's click listener
            // lets the user retry.
            errorText.setText(R.string.no_internet_retry);
            errorText.setVisibility(View.VISIBLE);
            Views.appear(errorText,
                    300);
            Views.disappear(loaderView, 300);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("category_name", categoryName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against a
        // container.
        View rootView = inflater.inflate(R.layout.layout_recycler, null);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        banner = view.findViewById(R.id.adLayout);
        // The tag matches the "home" placement name passed to loadBanner.
        banner.setTAG("home");

        // load layout
        recyclerView = view.findViewById(R.id.list);

        errorText = view.findViewById(R.id.error_text);
        errorText.setOnClickListener(this);

        loaderView = view.findViewById(R.id.loader);
    }

    /**
     * Loads content
     */
    public void loadContent() {
        // The view is tracked on every call, even offline. The connection is rechecked because
        // this method is public and can be called without going through loadHome.
        Tracking.trackView("Novedades");
        if (Connection.isConnected()) {
            final ResultsHandler handler = new ResultsHandler(this);
            ContentLoader.load(new MyCallback(this, handler));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Null checks cover lifecycles in which onViewCreated never assigned the banner.
        if (banner != null) {
            banner.resumeChildren();
            Logs.verbose(getClass().getSimpleName(), "banner.onResumed");
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (banner != null) {
            banner.pauseChildren();
            Logs.verbose(getClass().getSimpleName(), "banner.onPaused");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaching the adapter lets the list release its reference to it before the fragment goes
        // away.
        if (recyclerView != null)
            recyclerView.setAdapter(null);

        if (banner != null) {
            banner.destroy();
            Logs.verbose(getClass().getSimpleName(), "banner.onDestroyed");
        }
    }

    @Override
    public void onClick(View view) {
        loadHome();
    }
}
