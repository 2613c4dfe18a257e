/*
 * Runnable that fetches a URL through its owning DownloadTask on the current thread and then posts
 * a UrlCallbackTask built from itself to the UI thread.
 */
package unnamed;

import com.talleza.utilities.Logs;
import com.talleza.utilities.Threads;

import es.talleza.hardtrick.interfaces.OnGetUrlListener;

public class GetUrlTask implements Runnable {
    public final OnGetUrlListener listener;
    public final DownloadTask owner;
    public final String url;
    public final String name;

    public GetUrlTask(DownloadTask downloadTask, String str, String str2, OnGetUrlListener onGetUrlListener) {
        this.owner = downloadTask;
        this.url = str;
        this.name = str2;
        this.listener = onGetUrlListener;
    }

    @Override
    public void run() {
        DownloadTask.fetchUrl(this.owner, this.url);
        // Only the posting is guarded: an exception thrown by fetchUrl propagates out of run,
        // while one from runOnUiThread is logged under the owner's tag.
        try {
            Threads.runOnUiThread(new UrlCallbackTask(this));
        } catch (Exception e) {
            Logs.warn(DownloadTask.getTag(this.owner), e.getMessage());
            e.printStackTrace();
        }
    }
}
