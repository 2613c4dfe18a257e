package unnamed;

import mx.obbevo.R;

public class HdLinksRequestThread extends Thread {
    public final MovieAdapter adapter;

    public HdLinksRequestThread(MovieAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // Both values are read on this thread. Nothing here returns the request's result to the
        // adapter.
        final String id = MovieAdapter.getMovie(adapter).movieId;
        final String lang = MovieAdapter.getActivity(adapter).getString(R.string.lang);
        MovieApi.requestHdLinks(id, lang);
    }
}
