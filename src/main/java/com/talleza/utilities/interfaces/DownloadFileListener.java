/*
 * Callbacks for a file download's progress value and any error raised.
 */
package com.talleza.utilities.interfaces;

public interface DownloadFileListener {
    void onProgress(int progress);

    void onError(Exception ex);
}
