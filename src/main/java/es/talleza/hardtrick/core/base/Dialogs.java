/*
 * Builds two MaterialDialog prompts on an Activity that end by clearing the app's data and
 * finishing the activity. One sends the user to a browser URL and then clears data after one
 * second. The other starts an uninstall of a named package and, after a given number of seconds,
 * clears data only if that package is still installed. Cancelling either dialog clears data at
 * once.
 */
package es.talleza.hardtrick.core.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.Application;
import com.talleza.utilities.Intents;
import com.talleza.utilities.SystemRouter;

import es.talleza.hardtrick.R;

import java.util.concurrent.TimeUnit;


/**
 * Generic class for Dialogs.
 */
public class Dialogs {


    /**
     * The action button shows the action text and is the only path that opens url; cleanup is
     * scheduled right after the browser is started, with no check of its outcome.
     */
    public static void dialog(final Activity activity, String title, String message, String action, final String url) {
        MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(activity);
        materialDialog.icon(ContextCompat.getDrawable(activity, R.drawable.icsecass));
        materialDialog.title(title);
        materialDialog.content(message);
        materialDialog.negativeText(android.R.string.cancel);
        materialDialog.positiveText(action);
        materialDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                SystemRouter.startBrowser(activity, url);
                // Created inside the click callback, which runs on the UI thread, so the Handler
                // posts to the main looper and the cleanup runs there after 1000 ms.
                Handler handler = new Handler();

                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        Application.clearApplicationDataAndFinish(activity);
                    }
                };
                handler.postDelayed(r, 1000);
            }
        });
        // A cancelled dialog clears data at once, without the delay used by the action button.
        materialDialog.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Application.clearApplicationDataAndFinish(activity);
            }
        });

        materialDialog.show();
    }

    /**
     * time is in seconds; for example 5 becomes 5000 ms through TimeUnit.SECONDS.toMillis before
     * the installed check runs.
     */
    public static void dialogRemove(final Activity activity, String title, String message, String action, final String packageName, final int time) {
        MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(activity);
        materialDialog.icon(ContextCompat.getDrawable(activity, R.drawable.icsecass));
        materialDialog.title(title);
        materialDialog.content(message);
        materialDialog.negativeText(android.R.string.cancel);
        materialDialog.positiveText(action);
        materialDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                Intents.startUninstallIntent(activity, packageName);
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // The uninstall screen is left to the user, so the check waits; if the
                        // package is gone by then, the activity stays open and data is kept.
                        if (com.talleza.utilities.System.isPackageInstalled(packageName)) {
                            Application.clearApplicationDataAndFinish(activity);
                        }
                    }
                };
                handler.postDelayed(r, TimeUnit.SECONDS.toMillis(time));
            }
        });
        materialDialog.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Application.clearApplicationDataAndFinish(activity);
            }
        });

        materialDialog.show();
    }
}
