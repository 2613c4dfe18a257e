/*
 * Thread that requests the links of the adapter's movie by its id and the app's lang string,
 * ignoring any returned value.
 */
package unnamed;

import mx.obbevo.R;

/**
 * Asks the server for links to the adapter's movie, as HdLinksRequestThread asks for HD ones.
 */
public class LinkRequestThread extends Thread {
    public final MovieAdapter adapter;

    public LinkRequestThread(MovieAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        MovieApi.requestLinks(MovieAdapter.getMovie(adapter).movieId, MovieAdapter.getActivity(adapter).getString(R.string.lang));
    }
}
