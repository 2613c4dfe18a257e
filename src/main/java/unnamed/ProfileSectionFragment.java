/*
 * Shows a profile screen as a scrolling list whose content depends on a named section, taken from
 * the creation arguments or saved state and kept across recreation. Each resume starts a
 * background profile load. Background threads and AsyncTasks fetch JSON that Gson turns into
 * ResultEnvelope objects, and the results reach the UI through handlers or onPostExecute.
 * Scrolling fades in the toolbar colour and title of the host, which is cast to ProfileActivity.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.gson.Gson;
import com.talleza.utilities.Application;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Views;

import java.util.ArrayList;
import java.util.List;

import mx.obbevo.R;
import mx.obbevo.activities.ProfileActivity;

public class ProfileSectionFragment extends BaseFragment implements ObservableScrollViewCallbacks, ItemClickListener {

  public static final String SECTION_KEY = "go_section";
  public HomeAdapter adapter;
  public ReferralCodeProvider profile;
  public View loaderView;
  public String section;
  public ObservableRecyclerView recyclerView;
  public boolean sectionLoaded = false;

  /**
   * The section is stored in the arguments so onActivityCreated can read it back when no saved
   * state exists.
   */
  public static ProfileSectionFragment newInstance(String section) {
    ProfileSectionFragment fragment = new ProfileSectionFragment();
    Bundle bundle = new Bundle();
    bundle.putString(SECTION_KEY, section);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public void onSaveInstanceState(@NonNull Bundle outState) {
    outState.putString(SECTION_KEY, section);
    super.onSaveInstanceState(outState);
  }

  @Override public void onResume() {
    super.onResume();
    // A new loader thread and handler are made on every resume, so returning to the screen reloads
    // the profile.
    loadProfile();
    Logs.verbose("Profile", "onresume");
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.layout_recycler_obs, null);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    recyclerView = (ObservableRecyclerView) view.findViewById(R.id.list);
    recyclerView.setScrollViewCallbacks(this);
    LinearLayoutManager lm = new LinearLayoutManager(getActivity());
    lm.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(lm);
    recyclerView.setHasFixedSize(true);
    loaderView = view.findViewById(R.id.loader);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Logs.verbose("Profile", "onActivityCreated");

    // Saved state wins over arguments, since changeSection may have replaced the initial section
    // before the fragment was recreated.
    if (savedInstanceState != null) {
      section = savedInstanceState.getString(SECTION_KEY);
    } else if (getArguments() != null) {
      section = getArguments().getString(SECTION_KEY);
    } else {
      return;
    }
  }

  private void loadProfile() {
    ActivityHandler handler = new ActivityHandler(this);
    ProfileLoaderThread runnable = new ProfileLoaderThread(this, handler);
    runnable.start();
  }

  private void showContent() {
    // The adapter is built once and reused; later calls only switch the section and refetch.
    if (adapter == null) {
      adapter = new HomeAdapter(getActivity(), profile, null, this);
      recyclerView.setAdapter(adapter);
    }
    if (!TextUtils.isEmpty(section)) this.changeSection(section);
    Views.disappear(loaderView, 300);
    fetchSection();
  }

  private void fetchSection() {
    Handler handler = new ResultHandler(this);

    new Thread(() -> {
      try {
        Message msg = handler.obtainMessage();
        // This runs off the main thread. On success it sends what 1 with the parsed envelope, and
        // any failure in the request or parsing sends an empty message with what -1.
        msg.obj = new Gson().fromJson(ApiClient2.getActivity(1, getString(R.string.lang)), ResultEnvelope.class);
        msg.what = 1;
        handler.sendMessage(msg);
      } catch (Exception ex) {
        handler.sendEmptyMessage(-1);
      }
    }).start();
  }

  @Override public void onScrollChanged(int scrollY, boolean firstFlag, boolean secondFlag) {
    // Fade in the toolbar color and show the profile name once fully scrolled
    if (getActivity() != null) {
      // The title shows only at full opacity: first and last name when a first name is set, else
      // the username. Any exception from the casts or lookups is printed and ignored.
      try {
            int color = ContextCompat.getColor(getActivity(), R.color.primaryColor);
            // Alpha grows linearly to 1 over the first 240 dp of scroll. For example, if 240 dp is
            // 480 px, a scrollY of 120 gives 0.25, and any scroll of 480 or more gives 1.
            float alpha = Math.min(1, (float) scrollY / Views.dpToPixel(240));
            ((ProfileActivity) getActivity()).getToolbar().setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, color));
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(alpha == 1 ?
                (!TextUtils.isEmpty(profile.firstName) ? profile.firstName + " " + profile.lastName : profile.username) :
                "");
          } catch (Exception ex) { ex.printStackTrace(); }
    }
  }

  @Override public void onDownMotionEvent() {
  }

  @Override public void onUpOrCancelMotionEvent(ScrollState scrollMotion) {
  }

  @Override public void changeSection(String section) {
    // Favorites use their own task, which always requests the list; other sections go through the
    // general task.
    if (section.equals("favorites")) {
      new ChangeToFavoritesSectionTask(adapter).execute();
    } else {
      new ChangeSectionAsyncTask(adapter, section).execute();
    }
    // The field is updated at once, while the adapter gets its items later on the main thread in
    // onPostExecute.
    this.section = section;
  }

  /**
   * Being static, the task holds only the adapter and section, not the fragment.
   */
  private static class ChangeSectionAsyncTask extends AsyncTask<Void, Void, List<Movie>> {
    public HomeAdapter adapter;
    public String section;

    public ChangeSectionAsyncTask(HomeAdapter adapter, String section) {
      this.adapter = adapter;
      this.section = section;
    }

    @Override public void onPreExecute() {
      super.onPreExecute();
    }

    @Override public List<Movie> doInBackground(Void... voids) {
      try {
        // Only the following_series section is fetched, and only while the adapter has none
        // cached. Every other case returns null, which onPostExecute still passes to setItems.
        if (section.equals("following_series") && adapter.followingSeries == null) {
          return new Gson().fromJson(ApiClient2.getFollows(Application.getString(R.string.lang)), ResultEnvelope.class).items;
        } else {
          return null;
        }
      } catch (Exception ex) {
        return null;
      }
    }

    @Override public void onPostExecute(List<Movie> result) {
      super.onPostExecute(result);
      try {
        // Exceptions from the cast or from setItems are caught and dropped.
        adapter.setItems(section, (ArrayList<Movie>) result);
      } catch (Exception ex) {
      }
    }
  }

  private static class ChangeToFavoritesSectionTask extends ChangeSectionAsyncTask {
    public ChangeToFavoritesSectionTask(HomeAdapter adapter) {
      // This fixes the section to favorites, so the inherited onPostExecute stores the result
      // under that name.
      super(adapter, "favorites");
    }

    @Override public List<Movie> doInBackground(Void... voids) {
      try {
        return new Gson().fromJson(ApiClient2.getFavorites(Application.getString(R.string.lang)), ResultEnvelope.class).items;
      } catch (Exception ex) {
        return null;
      }
    }
  }
}
