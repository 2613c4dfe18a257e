/*
 * Mutable record of a download with its last event time, bytes and status.
 */
package unnamed;

import com.tonyodev.fetch2.Download;

public class DownloadSnapshot {
    public Download download;
    public long lastEventTime = -1L;
    public long downloadedBytes = 0L;
    public int lastStatus = -1;
}
