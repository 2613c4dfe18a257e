/*
 * Watches one system download in the background. run loops on a worker thread, querying
 * DownloadManager by downloadId. On success it hands the poller itself to DownloadCompleteNotifier
 * on the UI thread. Pending, running or paused states keep the loop going; success, failure or any
 * exception ends it.
 */
package unnamed

import android.app.DownloadManager
import android.app.Activity

import com.talleza.utilities.Threads

class DownloadStatusPoller(val downloadId: Long, val downloadManager: DownloadManager, val activity: Activity, val title: String, val filePath: String) : Runnable {
    // Checks the download every two seconds until it has finished or the query fails
    override fun run() {
        var polling = true
        while (polling) {
            try {
                val query = DownloadManager.Query().apply {
                    setFilterById(downloadId)
                }
                val cursor = downloadManager.query(query)
                cursor.moveToFirst()
                val status: Int = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // The notifier receives this poller, so activity, title and filePath can reach
                    // it only through the poller's fields.
                    Threads.runOnUiThread(DownloadCompleteNotifier(this))
                    polling = false
                } else if (status == DownloadManager.STATUS_FAILED) {
                    polling = false
                }
                cursor.close()
                Thread.sleep(2000L)
            } catch (ex: Exception) {
                ex.printStackTrace()
                polling = false
            }
        }
    }
}
