/*
 * Background thread that tells MovieApi.setSeriesViewed the movie id and the first link's cap. It
 * passes 0 when MovieItem.isSerieViewed is already true for the movie key and 1 otherwise. It then
 * sends message 1 to the handler.
 */
package unnamed;

import android.os.Handler;

import mx.obbevo.activities.MovieLinksActivity;

public class LinkReportThread extends Thread {
    public final MovieLinksActivity activity;
    public final Handler handler;

    public LinkReportThread(MovieLinksActivity activity,Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }
    @Override
    public void run() {
        int markView = 1;

        if (MovieItem.isSerieViewed(MovieLinksActivity.getMovieKey(activity))) {
            markView = 0;
        }

        try {
            // Any exception here, including one from an empty links list, is only printed.
            MovieApi.setSeriesViewed(MovieLinksActivity.getMovie(activity).movieId, MovieLinksActivity.getMovie(activity).links.get(0).cap + "", markView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent outside the try, so the handler is notified whether or not the API call failed.
        handler.sendEmptyMessage(1);
    }

}
