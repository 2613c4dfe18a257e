package unnamed;

/**
 * Loads the first page of the user's activity, as UserListLoadTask does the followed series.
 */
public class HistoryLoadTask extends UserListLoadTask {
    public HistoryLoadTask(MoviesCallback callback, int section) {
        super(callback, section, "activity", "page=1", "cake_us_ac");
    }
}
