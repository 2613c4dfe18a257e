package unnamed;

/**
 * Loads the user's favorite movies, as UserListLoadTask does the followed series.
 */
public class FavoritesLoadTask extends UserListLoadTask {
    public FavoritesLoadTask(MoviesCallback callback, int section) {
        super(callback, section, "favorites", "", "cake_us_fav");
    }
}
