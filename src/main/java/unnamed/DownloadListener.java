/*
 * Callbacks reporting download progress, completion and cancellation to a listener.
 */
package unnamed;

public interface DownloadListener {
        void onProgress(int progress);

        void onFinish();

        void onCancel();
}
