package unnamed;

/**
 * The downloads screen as DownloadsAdapter sees it: a row's tap and long press, and a reload of
 * the whole list.
 */
public interface DownloadsView {
    void onDownloadClick(int position);

    void onDownloadOptions(int position);

    void reloadDownloads();
}
