/*
 * Routes a request-list result: a non-empty list reaches successCallback as a copy, an empty one
 * sends ENQUEUE_NOT_SUCCESSFUL to emptyCallback, and a null callback is skipped.
 */
package unnamed

import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2core.Func

class RequestsCallback<R>(private val successCallback: Func<List<Request>?>?,
                          private val emptyCallback: Func<Error>?) : Func<List<Request>> {
    override fun call(result: List<Request>) {
        if (result.isNotEmpty()) {
            successCallback?.call(result.toList())
        } else {
            emptyCallback?.call(Error.ENQUEUE_NOT_SUCCESSFUL)
        }
    }
}
