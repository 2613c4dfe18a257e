/*
 * Routes a download-list result to two optional callbacks: a non-empty list reaches
 * successCallback as a copy, an empty one sends REQUEST_DOES_NOT_EXIST to emptyCallback, and a
 * null callback is skipped.
 */
package unnamed

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2core.Func

class DownloadsCallback<R>(private val successCallback: Func<List<Download?>?>?,
                           private val emptyCallback: Func<Error?>?) : Func<List<Download>> {
    override fun call(result: List<Download>) {
        if (result.isNotEmpty()) {
            successCallback?.call(result.toList())
        } else {
            emptyCallback?.call(Error.REQUEST_DOES_NOT_EXIST)
        }
    }
}
