package unnamed;

public final class FavoriteSyncTask implements Runnable {
    public final String movie;
    public final String favorite;
    public final String lang;

    public FavoriteSyncTask(String movie, String favorite, String lang) {
        this.movie = movie;
        this.favorite = favorite;
        this.lang = lang;
    }

    @Override
    public void run() {
        // The favorite request runs on whatever thread executes this task, and its result is
        // discarded.
        ApiClient2.favoriteMovie(this.movie, this.favorite, this.lang);
    }
}
