package unnamed;

import java.util.ArrayList;

/**
 * Receives the movies of the downloads queue, one entry per downloaded link.
 */
public interface DownloadsListener {
    void onDownloadsLoaded(ArrayList<Movie> movies);

    void onDownloadsError(String message);
}
