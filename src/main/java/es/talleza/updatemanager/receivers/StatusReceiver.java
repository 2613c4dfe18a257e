/*
 * Turns update status broadcasts and package-added events into calls on the listener held by the
 * shared UpdateManager, or into update screens when no listener is set. A disk-cache flag under
 * the manager's can-show-dialog key limits how often the update dialog runs. When the update is
 * handed to the listener or the dialog check runs, the flag is written false with a lifetime of 15
 * * 86400, which is fifteen days counted in seconds. When an added package matches the downloaded
 * APK, the receiver shows the installed dialog, opens the new package and starts the exit
 * activity.
 */
package es.talleza.updatemanager.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talleza.utilities.DiskCache;
import com.talleza.utilities.Logs;

import es.talleza.updatemanager.model.Version;

import java.io.File;

import unnamed.PackageInfoHelper;
import unnamed.UpdateActions;
import unnamed.UpdateHelper;
import unnamed.UpdateLauncher;
import unnamed.UpdateManager;
import unnamed.UpdateManagerConfig;

public class StatusReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A null action is ignored, and so is any action outside the six checked next; such an
        // action is not even logged.
        if (intent.getAction() != null)
        {
            String action = intent.getAction();

            if (action.equals(UpdateActions.getUpdateReadyAction())
                    || action.equals(UpdateActions.getDownloadStartAction())
                    || action.equals(UpdateActions.getDownloadFailedAction())
                    || action.equals(UpdateActions.getUninstallAction())
                    || action.equals(UpdateActions.getNoUpdateAction())
                    || action.equals(Intent.ACTION_PACKAGE_ADDED))
            {
                UpdateManager updateManager = UpdateManager.getInstance();
                updateManager.log("StatusReceiver.onReceive action " + action);

                if (action.equals(UpdateActions.getUpdateReadyAction()))
                {
                    if (updateManager.getListener() != null)
                    {
                        updateManager.getListener().onUpdateDownloaded(updateManager.getDownloadUri());
                        // The flag is cleared here even though this branch never reads it, so a
                        // later ready broadcast handled without a listener skips the dialog check
                        // until the entry expires.
                        DiskCache.get().put(UpdateManager.getInstance().getCanShowDialogKey(), false, 15 * 86400);
                    }
                    else
                    {
                        // Without a listener the update screen is always launched; only the extra
                        // check below is limited by the flag.
                        UpdateLauncher.launch(new UpdateManagerConfig.Builder().build());
                        // A missing entry reads as true, so the first ready broadcast, or the
                        // first one after the entry expires, runs the check and then writes false.
                        if (DiskCache.get().getAsBoolean(UpdateManager.getInstance().getCanShowDialogKey(), true)) {
                            UpdateHelper.checkForUpdate();
                            DiskCache.get().put(UpdateManager.getInstance().getCanShowDialogKey(), false, 15 * 86400);
                            Logs.error("UpdateManDialog", "Puedo mostrar");
                        } else {
                            Logs.error("UpdateManDialog", "Falta todavía");
                        }
                    }
                }
                else if (action.equals(UpdateActions.getUninstallAction()))
                {
                    if (updateManager.getListener() != null)
                    {
                        Version serverVersion = Version.getUpdateJsonOffline(false);

                        // The listener is told only when the data names a package to uninstall and
                        // that package is not this app itself; null data or an empty name does
                        // nothing.
                        if (serverVersion != null && !TextUtils.isEmpty(serverVersion.packageToUninstall))
                        {
                            if (!serverVersion.packageToUninstall.equals(context.getPackageName())) {
                                updateManager.getListener().onPackageUninstall(serverVersion.packageToUninstall);
                            }
                        }
                    }
                }
                else if (action.equals(UpdateActions.getDownloadStartAction()))
                {
                    if (updateManager.getListener() != null)
                        updateManager.getListener().onDownloadStarted();
                }
                else if (action.equals(UpdateActions.getNoUpdateAction()))
                {
                    if (updateManager.getListener() != null)
                        updateManager.getListener().onNoUpdate();
                }
                else if (action.equals(UpdateActions.getDownloadFailedAction()))
                {
                    // The reason is the int extra put by UpdateService.sendFailureBroadcast.
                    if (updateManager.getListener() != null)
                        updateManager.getListener().onDownloadFailed(intent.getExtras().getInt("reason"));
                }
                else if (action.equals(Intent.ACTION_PACKAGE_ADDED))
                {
                    // For a package-added broadcast the data URI has the form package:<name>, so
                    // its scheme-specific part is the name of the installed package.
                    if (intent.getData() != null && intent.getData().getEncodedSchemeSpecificPart() != null)
                    {
                        try {
                            String packageName = intent.getData().getEncodedSchemeSpecificPart();

                            // Acts only when the downloaded APK still exists and its archive
                            // declares the same package name, so the added package is the one this
                            // updater fetched; an unrelated app installed in the meantime fails
                            // the name check.
                            if (new File(updateManager.getDownloadUri()).exists()
                                    && PackageInfoHelper.getArchiveInfo(updateManager.getDownloadUri()).packageName.equals(packageName))
                            {
                                UpdateLauncher.showInstalledDialog(new UpdateManagerConfig.Builder().build());
                                try {
                                    UpdateLauncher.launchForPackage(new UpdateManagerConfig.Builder().build(), packageName);
                                } catch (Exception e) {
                                    // If UpdateLauncher cannot open the new package, this falls
                                    // back to the package's launch intent from PackageManager.
                                    // That lookup is null for a package without a launcher
                                    // activity, and the resulting failure is only printed.
                                    try {
                                        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }
                                }
                                // The exit activity is started whichever launch attempt worked.
                                UpdateHelper.startUpdateExitActivity();
                            }
                        } catch (Exception e) {
                            // Any failure above, such as one while reading the archive, is logged
                            // and the broadcast is otherwise dropped.
                            Logs.logException(e);
                        }
                    }
                }
            }
        }
    }

}
