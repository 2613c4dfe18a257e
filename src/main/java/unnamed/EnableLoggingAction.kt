package unnamed

class EnableLoggingAction(val fetch: Uib, val enabled: Boolean): () -> Unit {
    override fun invoke() {
        enableLogging()
    }

    fun enableLogging() {
        Uib.a(fetch).a(enabled)
    }
}
