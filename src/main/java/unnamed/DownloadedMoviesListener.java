package unnamed;

import java.util.List;

/**
 * MovieItem's form of DownloadsListener.
 */
public interface DownloadedMoviesListener {
    void onSuccess(List<MovieItem> movies);

    void onError(String message);
}
