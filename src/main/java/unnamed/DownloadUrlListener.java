package unnamed;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.Activities;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Threads;

import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;

/**
 * The end of Router.startLinkResolution: the link resolved, its download starts (Router.startDownloadManager);
 * else the user is told. The wait dialog closes either way.
 */
public class DownloadUrlListener implements OnGetUrlListener {
    public final MaterialDialog dialog;
    public final Activity activity;
    public final String title;

    public DownloadUrlListener(MaterialDialog dialog, Activity activity, String title) {
        this.dialog = dialog;
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void onGetRealUrl(UrlResult url, String id, String providerName) {
        Threads.runOnUiThread(() -> {
            dialog.dismiss();
            if (!Activities.isDestroyed(activity)) Router.INSTANCE.startDownloadManager(activity, title, url.finalUrl);
        });
    }

    @Override
    public void onGetRealUrlError(String error, String id) {
        Threads.runOnUiThread(() -> {
            dialog.dismiss();
            SimpleToast.showLong("No se ha podido obtener el enlace");
        });
    }
}
