package unnamed;

/**
 * Loads the user's favorite movies, as CoverLoadTask does the followed series.
 */
public class LoadSecondTask extends CoverLoadTask {
    public LoadSecondTask(MoviesCallback callback, int section) {
        super(callback, section, "favorites", "", "cake_us_fav");
    }
}
