/*
 * Callback interface for a start notice and integer progress values.
 */
package unnamed;

public interface ProgressCallback {
    void onStarted();
    void onProgress(int progress);
}
