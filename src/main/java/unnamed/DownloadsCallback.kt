package unnamed

import com.tonyodev.fetch2.Download

class DownloadsCallback<R>(private val successCallback: nlb<List<Download?>?>?,
                           private val emptyCallback: nlb<Yhb?>?) : nlb<List<Download>> {
    override fun a(result: List<Download>) {
        if (result.isNotEmpty()) {
            successCallback?.a(Yvb.n(result))
        } else {
            emptyCallback?.a(Yhb.REQUEST_DOES_NOT_EXIST)
        }
    }
}
