package unnamed;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.DownloadBlock;

import java.io.File;
import java.util.List;

/**
 * Keeps one notification per download (NotificationHelper, which opens the downloads screen): the
 * file's name and the status text of DownloadUtils.getStatusText, ongoing while the download waits
 * or runs; it goes when the download is deleted or removed. DownloadUtils.initDownloader registers
 * it.
 */
public class DownloadNotifier implements FetchListener {

    public void show(Download download) {
        boolean running = download.getStatus() == Status.QUEUED || download.getStatus() == Status.DOWNLOADING;
        NotificationHelper.showNotification(download.getId(), new File(download.getFile()).getName(),
                DownloadUtils.getStatusText(download.getStatus()), running);
    }

    @Override
    public void onAdded(Download download) {
        show(download);
    }

    @Override
    public void onQueued(Download download, boolean waitingOnNetwork) {
        show(download);
    }

    @Override
    public void onWaitingNetwork(Download download) {
        show(download);
    }

    @Override
    public void onCompleted(Download download) {
        show(download);
    }

    @Override
    public void onError(Download download, Error error, Throwable throwable) {
        show(download);
    }

    @Override
    public void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks) {
    }

    @Override
    public void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
        show(download);
    }

    @Override
    public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
    }

    @Override
    public void onPaused(Download download) {
        show(download);
    }

    @Override
    public void onResumed(Download download) {
        show(download);
    }

    @Override
    public void onCancelled(Download download) {
        show(download);
    }

    @Override
    public void onRemoved(Download download) {
        NotificationHelper.cancelNotification(download.getId());
    }

    @Override
    public void onDeleted(Download download) {
        NotificationHelper.cancelNotification(download.getId());
    }
}
