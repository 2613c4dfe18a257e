package unnamed;

public final class DownloadStatusSwitchMap {
    /**
     * Switch case numbers 1 to 10, indexed by DownloadStatus ordinal. Slots for unlisted constants
     * stay 0.
     */
    public static final int[] downloadStatusSwitchMap = new int[DownloadStatus.values().length];

    static {
        // These stores are unguarded, so a constant missing at runtime makes class initialization
        // fail.
        downloadStatusSwitchMap[DownloadStatus.PAUSED.ordinal()] = 1;
        downloadStatusSwitchMap[DownloadStatus.CANCELLED.ordinal()] = 2;
        downloadStatusSwitchMap[DownloadStatus.FAILED.ordinal()] = 3;
        downloadStatusSwitchMap[DownloadStatus.QUEUED.ordinal()] = 4;
        downloadStatusSwitchMap[DownloadStatus.COMPLETED.ordinal()] = 5;
        downloadStatusSwitchMap[DownloadStatus.DOWNLOADING.ordinal()] = 6;
        downloadStatusSwitchMap[DownloadStatus.ADDED.ordinal()] = 7;
        downloadStatusSwitchMap[DownloadStatus.NONE.ordinal()] = 8;
        downloadStatusSwitchMap[DownloadStatus.DELETED.ordinal()] = 9;
        downloadStatusSwitchMap[DownloadStatus.REMOVED.ordinal()] = 10;
    }
}
