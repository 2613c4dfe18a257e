/*
 * Runnable holding one ManifestFetcher; run calls b() on the object ManifestFetcher.a returns for
 * it, so that step can be posted and run later.
 */
package unnamed;

import com.google.android.exoplayer.util.ManifestFetcher;

public class ManifestFetchRunnable implements Runnable {
    public final ManifestFetcher fetcher;

    public ManifestFetchRunnable(ManifestFetcher manifestFetcher) {
        this.fetcher = manifestFetcher;
    }

    @Override
    public void run() {
        ManifestFetcher.a(this.fetcher).b();
    }
}
