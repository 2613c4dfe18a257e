package unnamed

import com.tonyodev.fetch2.Request

class RequestsCallback<R>(private val successCallback: nlb<List<Request>?>?,
                          private val emptyCallback: nlb<Yhb>?) : nlb<List<Request>> {
    override fun a(result: List<Request>) {
        if (result.isNotEmpty()) {
            successCallback?.a(Yvb.n(result))
        } else {
            emptyCallback?.a(Yhb.ENQUEUE_NOT_SUCCESSFUL)
        }
    }
}
