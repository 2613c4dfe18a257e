/*
 * Wraps switching Fetch logging on or off in a no-argument function value.
 */
package unnamed

import com.tonyodev.fetch2.Fetch

class EnableLoggingAction(val fetch: Fetch, val enabled: Boolean): () -> Unit {
    override fun invoke() {
        enableLogging()
    }

    fun enableLogging() {
        fetch.enableLogging(enabled)
    }
}
