/*
 * Runnable that writes one report into the dispatcher runtime's storage, keyed by code location.
 * With a non-null name it stores a CacheEntry built from tag, name and timestamp. With a null name
 * it stores null under that key.
 */
package unnamed;

public final class ReportCallbackTask implements Runnable {
    public final MeasurementDispatcher service;
    public final String tag;
    public final long timestamp;
    public final String name;
    public final String codeLocation;

    /**
     * The stackTrace argument becomes codeLocation, which is the storage key.
     */
    public ReportCallbackTask(MeasurementDispatcher callback, String name, String stackTrace, String tag, long timestamp) {
        this.service = callback;
        this.name = name;
        this.codeLocation = stackTrace;
        this.tag = tag;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        if (this.name == null) {
            MeasurementDispatcher.getRuntime(this.service).getStorage().getReports().put(this.codeLocation, null);
        } else {
            CacheEntry report = new CacheEntry(this.tag, this.name, this.timestamp);
            MeasurementDispatcher.getRuntime(this.service).getStorage().getReports().put(this.codeLocation, report);
        }
    }
}
