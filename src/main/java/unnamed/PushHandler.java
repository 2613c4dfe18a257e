/*
 * Push message fields plus two static helpers: one routes a tapped notification's action to a
 * screen, and the other leaves the broadcast topics. The fields are plain data filled in
 * elsewhere; handle takes its values as arguments, not from an instance.
 */
package unnamed;

import mx.obbevo.R;
import mx.obbevo.activities.MainActivity;
import mx.obbevo.service.NotificationService;

/**
 * A push message as the FCM services read it from the data payload, and what MainActivity does
 * with one when its notification is tapped (the push_* extras).
 */
public class PushHandler {
    public String title;
    public String subtitle;
    public String action;
    public String actionId;
    public String extraData;
    public String icon;
    public String picture;
    public String ads;
    public int id;

    /**
     * Opens what the push points at: "movie" the movie whose id is actionId, "url" the page in
     * actionId outside the app, "new_movies" the new movies category, "coins" the coins page.
     * Any other action ("home") leaves the main screen as it is. The push interstitial is
     * MainActivity's.
     */
    public static void handle(MainActivity activity, String action, String actionId, String extraData, String ads) {
        // A switch on a String uses equals, so action must not be null; an unknown value falls to
        // default and nothing opens.
        switch (action) {
            case "movie":
                // Only movieId is set on the new item before it is passed to the movie screen.
                MovieItem movie = new MovieItem();
                movie.movieId = actionId;
                Router.INSTANCE.startMovieActivity(activity, movie, null);
                break;
            case "url":
                Router.INSTANCE.startNavigator(activity, actionId, true);
                break;
            case "new_movies":
                // The category is found by its localized display name, read from resources.
                activity.openCategory(activity.getString(R.string.peliculas_nuevas_y_actualizadas));
                break;
            case "coins":
                activity.openCoinsPage();
                break;
            default:
                break;
        }
    }

    /**
     * Leaves every content topic that NotificationService joins; the user's own topics
     * (user_actions, coins_, the movie requests) stay.
     */
    public static void disableAll() {
        // The topic list is fixed here, so it has to match the content topics that
        // NotificationService subscribes to.
        for (String topic : new String[]{"free", "youpass", "googleplay", "massive", "noaction_googleplay", "noaction_aptoide"}) {
            NotificationService.unsubscribeFromTopic2(topic);
        }
    }
}
