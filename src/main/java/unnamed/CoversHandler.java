/*
 * Handles CoverLoadThread's message on the handler's looper. It fills the activity's grid with the
 * cover URLs. A tap changes the cover and reloads the profile on a background thread, then closes
 * the screen from the UI thread. A null obj means the fetch failed, so an error toast is shown and
 * the screen closes.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Threads;

import java.util.ArrayList;
import java.util.List;

import mx.obbevo.R;
import mx.obbevo.activities.ChangeCoverActivity;

/**
 * Shows the covers that CoverLoadThread fetched in the screen's grid; a pick is sent to the server (its index), the
 * user is read again and the screen closes. Without covers the screen tells so and closes.
 */
public class CoversHandler extends Handler {
    public final ChangeCoverActivity activity;

    public CoversHandler(ChangeCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        // A message that arrives after the screen began closing is dropped, so the views of a
        // dying activity are not touched.
        if (activity.isFinishing()) {
            return;
        }
        activity.loaderView.setVisibility(View.GONE);
        if (msg.obj == null) {
            SimpleToast.showLong(activity.getString(R.string.api_error));
            activity.finish();
            return;
        }
        // The URLs are copied into a new ArrayList, so the adapter keeps its own list.
        activity.coversAdapter = new ChangeCoverActivity.CoversAdapter(activity, new ArrayList<>((List<String>) msg.obj));
        activity.coverGrid.setAdapter(activity.coversAdapter);
        // The tapped grid position is sent as the cover's index, so the adapter's order has to
        // match the order of the server's list.
        activity.coverGrid.setOnItemClickListener((parent, view, position, id) -> {
            // The loader stays visible until finish runs, which covers the whole request.
            activity.loaderView.setVisibility(View.VISIBLE);
            Threads.run(() -> {
                MovieApi.changeCover(position);
                MyProfileFragment.reloadUser();
                // finish is posted back to the UI thread only after both the change and the
                // profile reload have returned.
                Threads.runOnUiThread(activity::finish);
            });
        });
    }
}
