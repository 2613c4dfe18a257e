package unnamed;

/**
 * Loads the first page of the user's activity, as CoverLoadTask does the followed series.
 */
public class LoadSyncTask extends CoverLoadTask {
    public LoadSyncTask(MoviesCallback callback, int section) {
        super(callback, section, "activity", "page=1", "cake_us_ac");
    }
}
