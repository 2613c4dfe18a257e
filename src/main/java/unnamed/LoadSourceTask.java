package unnamed;

public final class LoadSourceTask implements Runnable {
    public final String movie;
    public final String link;
    public final String source;

    public LoadSourceTask(String movie, String link, String source) {
        this.movie = movie;
        this.link = link;
        this.source = source;
    }

    @Override
    public void run() {
        // The favorite request runs on whatever thread executes this task, and its result is
        // discarded.
        ApiClient2.favoriteMovie(this.movie, this.link, this.source);
    }
}
