/*
 * Each method answers one of the broadcasts in UpdateActions; onDownloadFailed gets a numeric
 * reason code.
 */
package unnamed;

/**
 * The listener of an update check (UpdateManager.checkForUpdates), called by StatusReceiver.
 */
public interface UpdateCallback {

    void onUpdateDownloaded(String downloadUri);

    void onPackageUninstall(String packageName);

    void onDownloadStarted();

    void onNoUpdate();

    void onDownloadFailed(int reason);
}
