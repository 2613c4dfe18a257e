package unnamed;

public final class FollowSyncTask implements Runnable {
    public final String movie;
    public final String follow;
    public final String lang;

    public FollowSyncTask(String movie, String follow, String lang) {
        this.movie = movie;
        this.follow = follow;
        this.lang = lang;
    }

    @Override
    public void run() {
        // Sends the follow status as FavoriteSyncTask sends the favorite one; the result is discarded.
        ApiClient2.followMovie(this.movie, this.follow, this.lang);
    }
}
