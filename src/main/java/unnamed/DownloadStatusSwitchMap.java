/*
 * Maps each fetch2 download Status, by its ordinal, to a fixed case number from 1 to 10, so code
 * can switch on statuses as ints.
 */
package unnamed;

import com.tonyodev.fetch2.Status;

public final class DownloadStatusSwitchMap {
    /**
     * Sized by the enum's value count at runtime, so any status not assigned below reads as 0.
     */
    public static final int[] downloadStatusSwitchMap = new int[Status.values().length];

    static {
        downloadStatusSwitchMap[Status.PAUSED.ordinal()] = 1;
        downloadStatusSwitchMap[Status.CANCELLED.ordinal()] = 2;
        downloadStatusSwitchMap[Status.FAILED.ordinal()] = 3;
        downloadStatusSwitchMap[Status.QUEUED.ordinal()] = 4;
        downloadStatusSwitchMap[Status.COMPLETED.ordinal()] = 5;
        downloadStatusSwitchMap[Status.DOWNLOADING.ordinal()] = 6;
        downloadStatusSwitchMap[Status.ADDED.ordinal()] = 7;
        downloadStatusSwitchMap[Status.NONE.ordinal()] = 8;
        downloadStatusSwitchMap[Status.DELETED.ordinal()] = 9;
        downloadStatusSwitchMap[Status.REMOVED.ordinal()] = 10;
    }
}
