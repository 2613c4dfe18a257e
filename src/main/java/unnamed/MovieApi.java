/*
 * Wraps every backend call. Each public method builds a query string and goes through sendRequest,
 * which appends the app version, language, Google Play version and package, then performs a GET
 * and returns the raw reply. Replies come back as strings or are parsed with Gson into response
 * types. Most methods swallow exceptions and return null, a default or nothing. Several also write
 * local state: the viewed_series table, shared and expirable preferences, and the disk-cached
 * splash model that refreshSplash stores and getSplashModel and its getters read. redeemCode,
 * sendSessionCounter and the ...Async loaders move their work to other threads; the other request
 * methods block the caller until the reply arrives.
 */
package unnamed;

import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talleza.utilities.Application;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.Emails;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.Strings;
import com.talleza.utilities.Threads;

import es.talleza.rescuelib.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import mx.obbevo.R;
import mx.obbevo.YpApp;
import mx.obbevo.service.NotificationService;

public class MovieApi {

    public MovieApi() {
    }

    /**
     * Plain alias of sendRequest, taking the same arguments and returning the same result.
     */
    public static String request(String server, String controller, String action, String url, String lang) {
        return sendRequest(server, controller, action, url, lang);
    }

    /**
     * Builds the URL as UrlBuilder.baseUrl(controller_action) + server/controller/action/?query.
     * Example: server "api", controller "content", action "search", url "keyword=a" and lang "es"
     * give baseUrl("content_search") +
     * "api/content/search/?keyword=a&app_version=<code>&lang=es&gp=...&package=...". Nothing here
     * catches exceptions, so each caller decides whether to wrap the call.
     */
    public static String sendRequest(String server, String controller, String action, String url, String lang) {
        ReferralCodeProvider currentUserSession = ReferralCodeProvider.loadFromPreferences();
        // With no stored session the user id is the empty string, so users requests still carry an
        // empty user_id.
        String userId = currentUserSession != null ? currentUserSession.userId : "";
        String appVersion = String.valueOf(Application.getVersionCode());

        // An empty url becomes "api=1" so that the query never begins with the "&" of the
        // parameters appended below.
        if (TextUtils.isEmpty(url)) {
            url = "api=1";
        }

        // For an admin user with the ncamd preference set, a rand parameter holding the current
        // time makes every request URL distinct.
        if (Emails.isAdminUser(null) && Preferences.readSharedPreference("ncamd", false)) {
            url = url + "&rand=" + String.valueOf(com.talleza.utilities.System.currentTimeMillis());
        }

        url = url + "&app_version=" + appVersion + "&lang=" + lang;
        url = url + "&gp=" + YpApp.getGooglePlayVersion() + "&package=" + Uri.encode(Application.getPackageName());

        // Only the users controller gets user_id appended here; content calls such as requestLinks
        // add it to their own params.
        if (controller.equals("users")) {
            url = url + "&user_id=" + userId;
        }

        return NetworkHelper.Get(UrlBuilder.baseUrl(controller + "_" + action) + server + "/" + controller + "/" + action + "/?" + url);
    }

    public static String getSensibleCategories(String lang) {
        return sendRequest("api", "content", "sensible_categories", "", lang);
    }

    public static String searchMovies(String keyword, String lang) {
        String params = "keyword=" + Uri.encode(keyword);
        return sendRequest("api", "content", "search", params, lang);
    }

    /**
     * Returns the raw server reply, or "0" when the request throws. getMovieById treats exactly
     * "1" as voted.
     */
    public static String getVotedMovie(String movieId) {
        String params = "movie_id=" + movieId;
        String result = "0";
        try {
            result = sendRequest("api", "users", "get_voted_movie", params, "es");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void reportLink(String linkId) {
        String params = "link_id=" + linkId;
        // The request runs inside the started task, and no result reaches the caller.
        new LinkRequestTask(params).start();
    }

    public static void sendTotalValue(String movieId, String votes) {
        String params = "movie_id=" + movieId + "&total_value=" + votes;
        new TotalValueTask(params).start();
    }

    /**
     * When getSplashModel returns null, the dereference throws. A default is then built with
     * systemActive 0, coins 1, and 2 coins each for download and view.
     */
    public static DialogMessage getSplashSettings() {
        DialogMessage settings;
        try {
            settings = getSplashModel().settings;
        } catch (Exception e) {
            settings = new DialogMessage();
            settings.systemActive = 0;
            settings.coins = 1;
            settings.coinsForDownload = 2;
            settings.coinsForView = 2;
        }
        return settings;
    }

    /**
     * Null when no splash model is cached or it has no banner.
     */
    public static ShareDialogData getSplashBanner() {
        ShareDialogData shareDialogDataResult = null;
        try {
            shareDialogDataResult = getSplashModel().banner;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareDialogDataResult;
    }

    /**
     * Redeems a friend's code (api/users/redeem_code) off the main thread; on the main thread the
     * callback's wait ends, then it gets the server's answer or an error.
     */
    public static void redeemCode(String code, ServerResponseCallback callback) {
        // The request and the parse run on a Threads.run worker; a failed request or parse leaves
        // response null.
        Threads.run(() -> {
            RewardResponse response = null;
            try {
                response = new Gson().fromJson(sendRequest("api", "users", "redeem_code", "code=" + Uri.encode(code), Application.getString(R.string.lang)), RewardResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copied into an effectively final local so the UI-thread lambda can capture it.
            RewardResponse answer = response;
            Threads.runOnUiThread(() -> {
                // Cancelled before any outcome is delivered, so every branch below follows the
                // cancel.
                callback.cancel();
                // a refused code: the server's reason
                if (answer != null && !"ok".equals(answer.status) && !TextUtils.isEmpty(answer.message)) callback.showError(answer.message);
                else if (answer != null) callback.onServerResponse(answer);
                else callback.showError("No se ha podido contactar con el servidor");
            });
        });
    }

    /**
     * Parses the JSON that refreshSplash stored under splash_model. Gson returns null for a null
     * input string, and any exception also becomes null; the splash getters turn that null into
     * their fallbacks.
     */
    public static SplashResponse getSplashModel() {
        try {
            Gson gson = new Gson();
            String splashResponse = DiskCache.get().getAsString("splash_model");
            return gson.fromJson(splashResponse, SplashResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Replaces the local viewed_series rows with the server's list. The old rows are deleted only
     * when the reply holds at least one entry, so an empty list or an unparsable reply leaves
     * local data untouched. A failed request or delete writes false under mdcu_spd.
     */
    public static void syncViewedSeries() {
        final PlayViewDatabase dbInstance = PlayViewDatabase.getInstance();
        try {
            Gson gson = new Gson();
            String url = "version=2";
            String response = sendRequest("api", "users", "get_user_viewed_series", url, "es");
            ViewedSeriesResponse viewedSeriesResponse = gson.fromJson(response, ViewedSeriesResponse.class);
            if (viewedSeriesResponse != null && viewedSeriesResponse.series != null && viewedSeriesResponse.series.size() > 0) {

                // The delete runs through execute, before the insert transaction is opened.
                dbInstance.execute("DELETE FROM viewed_series");
                try {
                    String insertViewedSeries = "INSERT OR IGNORE INTO viewed_series ( pair, movie_id, episode ) VALUES ( ?, ?, ?)";

                    // compileInTransaction is paired with endTransaction in the finally block,
                    // which runs even when a bind or execute throws part-way through.
                    SQLiteStatement statement = dbInstance.compileInTransaction(insertViewedSeries);
                    for (ViewedSeriesResponse.ViewedSeries viewed : viewedSeriesResponse.series) {

                        // pair is movieId_episode, so movie 42, episode 3 gives "42_3". INSERT OR
                        // IGNORE skips a row that would break a table constraint instead of
                        // failing.
                        statement.bindString(1, viewed.movieId + "_" + viewed.episode);
                        statement.bindString(2, viewed.movieId);
                        statement.bindString(3, viewed.episode);
                        statement.execute();
                    }
                    statement.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dbInstance.endTransaction();
                }
            }

        } catch (Exception e) {
            ExpirablePreferences.write("mdcu_spd", false);
            e.printStackTrace();
        }
    }

    /**
     * Fetches the splash JSON from the live server and stores settings.coins under mcrv. It then
     * caches the raw JSON under splash_model with an argument of 120. Parsing comes first, so a
     * reply without settings throws before anything is cached, and the previous entry stays.
     */
    public static void refreshSplash() {
        try {
            String splashModelJson = MovieApi.sendRequest("live", "content", "splash", "", "es");
            Gson gson = new Gson();
            SplashResponse response = gson.fromJson(splashModelJson, SplashResponse.class);
            Preferences.writeSharedPreference("mcrv", response.settings.coins);
            DiskCache.get().put("splash_model", splashModelJson, 120);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a new thread, reports the counter stored under mcr with a signature. Nothing is returned,
     * and errors are only printed.
     */
    public static void sendSessionCounter() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int counter = ExpirablePreferences.read("mcr", 0);
                    // A negative stored counter is reset to 0 and written back before it is sent.
                    if (counter < 0) {
                        counter = 0;
                        ExpirablePreferences.write("mcr", counter);
                    }
                    // Without a stored session this throws, the catch ends the run, and nothing is
                    // sent.
                    String userId = ReferralCodeProvider.loadFromPreferences().userId;
                    Long timestampLong = com.talleza.utilities.System.currentTimeMillis();
                    String timestamp = String.valueOf(timestampLong);
                    String counterValue = String.valueOf(counter);
                    // k = md5(apiKey_userId_counter_timestamp)
                    String url = "u=" + userId;
                    url += "&c=" + counterValue;
                    url += "&t=" + timestamp;

                    // Example: user 7, counter 3 and time 1000 hash SIGNATURE_SALT + "_7_3_1000".
                    // The same userId, counter and timestamp strings go into u, c, t and the hash,
                    // so the values in the URL match the signed ones.
                    String hash = Strings.md5(ConfigConstants.SIGNATURE_SALT + "_" + userId + "_" + counterValue + "_" + timestamp);
                    url += "&k=" + hash;
                    MovieApi.sendRequest("api", "users", "sc", url, "es");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Uploads the per-movie counts collected by incrementPopularity as URL-encoded JSON. Only an
     * exact "ok" reply blanks the stored map. After any other reply the counts stay and are sent
     * again, with later increments added, on the next call.
     */
    public static void sendMoviesPopularity() {
        try {
            HashMap<String, Integer> stats = MovieApi.getPopularityMap();
            if (stats != null && stats.size() > 0) {
                Gson gson = new Gson();
                String statsJson = gson.toJson(stats);
                String encodedStats = Uri.encode(statsJson);
                String url = "stats=" + encodedStats;
                String updateResult = sendRequest("api", "content", "update_movies_popularity", url, "es");
                Logs.verbose("MoviesPopularity", updateResult);
                if (updateResult.equals("ok")) {
                    ExpirablePreferences.write("movie_popularity", "");
                }
            } else {
                Logs.verbose("MoviesPopularity", "Nada para enviar");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Limits uploads to one per 12 hours after a success. The stored expiry defaults to -1, so the
     * first call always proceeds. After an "ok" reply the server_stats table is emptied and the
     * expiry set to now + 43,200,000 ms. Any other outcome leaves both unchanged, so the next call
     * tries again.
     */
    public static void sendServerStats() {
        try {
            long expireTime = Preferences.readSharedPreference("stats_expire_time", -1l);
            Long now = com.talleza.utilities.System.currentTimeMillis();
            if (now > expireTime) {
                ServerStatsList serverStats = MovieLink.getServerStats();
                if (serverStats != null && serverStats.stats != null && serverStats.stats.size() > 0) {
                    Gson gson = new Gson();
                    String statsJson = gson.toJson(serverStats);
                    String encodedStats = Uri.encode(statsJson);
                    String url = "stats=" + encodedStats;

                    String updateResult = sendRequest("api", "content", "server_usage_stats", url, "es");
                    if (updateResult.equals("ok")) {
                        DatabaseHelper dbInstance = DatabaseHelper.getInstance();
                        dbInstance.execute("DELETE FROM server_stats");
                        long timeout = com.talleza.utilities.System.currentTimeMillis() + TimeUnit.HOURS.toMillis(12l);
                        Preferences.writeSharedPreference("stats_expire_time", timeout);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes to HD link notifications for each movie id the server lists. Any failure writes
     * false under mdcu_spd instead.
     */
    public static void subscribeHdNotifications() {
        try {
            String response = MovieApi.sendRequest("live", "users", "get_movies_hd_subscriptions", "&version=2", Application.getString(R.string.lang));
            Gson gson = new Gson();
            MoviesPayload subscriptions = gson.fromJson(response, MoviesPayload.class);
            if (subscriptions != null && subscriptions.movies != null && subscriptions.movies.size() > 0) {
                for (String movieId : subscriptions.movies) {
                    NotificationService.subscribeMovieHdLinks(movieId);
                }
            }
        } catch (Exception e) {
            ExpirablePreferences.write("mdcu_spd", false);
        }
    }

    /**
     * Same flow as subscribeHdNotifications, but it uses get_movies_subscriptions and
     * subscribeMovie.
     */
    public static void subscribeNotifications() {
        try {
            String response = MovieApi.sendRequest("live", "users", "get_movies_subscriptions", "&version=2", Application.getString(R.string.lang));
            Gson gson = new Gson();
            MoviesPayload subscriptions = gson.fromJson(response, MoviesPayload.class);
            if (subscriptions != null && subscriptions.movies != null && subscriptions.movies.size() > 0) {
                for (String movieId : subscriptions.movies) {
                    NotificationService.subscribeMovie(movieId);
                }
            }
        } catch (Exception e) {
            ExpirablePreferences.write("mdcu_spd", false);
        }
    }

    public static String getCategories(String lang) {
        return sendRequest("api", "content", "categories", "", lang);
    }

    /**
     * Null if the request, the parse or the cast fails. A reply whose apps field is missing also
     * gives null.
     */
    public static ArrayList<AppConfig2> getCrossappList() {
        ArrayList<AppConfig2> resultList = null;
        try {
            String response = sendRequest("api", "content", "crossapp", "", "es");
            Gson gson = new Gson();
            AppList crossappResponse = gson.fromJson(response, AppList.class);
            resultList = (ArrayList<AppConfig2>) crossappResponse.apps;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    public static String getMoviesPage(String genreId, int currentPage, String lang) {
        // page is sent as it is; genreId is URL-encoded.
        String params = "page=" + currentPage + "&category_id=" + Uri.encode(genreId);
        return sendRequest("api", "content", "movies", params, lang);
    }

    @Deprecated
    public static String getFollows(String lang) {
        return sendRequest("api", "users", "follows", "", lang);
    }

    public static void loadFollowedSeriesAsync(final int section, MoviesCallback callback) {
        Threads.run(new UserListLoadTask(callback, section));
    }

    public static BackgroundsResponse getBackgrounds() {
        BackgroundsResponse resultResponse = null;
        try {
            String response = MovieApi.sendRequest("live", "users", "get_backgrounds", "", "es");
            Gson gson = new Gson();
            resultResponse = gson.fromJson(response, BackgroundsResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultResponse;
    }

    /**
     * sendRequest adds user_id only for users calls, so this content call adds it itself; it is
     * empty when no session is stored. The reply is ignored.
     */
    public static void requestHdLinks(String movieId, String lang) {
        try {
            String params = "movie_id=" + movieId;
            ReferralCodeProvider userSession = ReferralCodeProvider.loadFromPreferences();
            String userId = userSession != null ? userSession.userId : "";
            params += "&user_id=" + userId;
            sendRequest("live", "content", "movies_links_requests_hd", params, lang);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as requestHdLinks, but posts to movies_links_requests.
     */
    public static void requestLinks(String movieId, String lang) {
        try {
            String params = "movie_id=" + movieId;
            ReferralCodeProvider userSession = ReferralCodeProvider.loadFromPreferences();
            String userId = userSession != null ? userSession.userId : "";
            params += "&user_id=" + userId;
            sendRequest("live", "content", "movies_links_requests", params, lang);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when no splash model is cached.
     */
    public static DialogMessage getCurrentUser() {
        DialogMessage currentUserResult = null;
        try {
            currentUserResult = getSplashModel().currentUser;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentUserResult;
    }

    public static void loadAsyncMovie(String id, String lang, MovieLoadListener callback) {
        new FetchMovieTask(id, lang, callback).start();
    }

    /**
     * Only an exact "ok" reply blanks the entries under cake_us_fol_se and cake_us_ac. Other
     * replies and exceptions leave them as they are.
     */
    public static void followMovie(String movieId, String status, String lang) {
        String params = "movie_id=" + movieId + "&follow_status=" + status;

        try {
            String response = sendRequest("api", "users", "follow_movie", params, lang);
            if (response.equals("ok")) {
                ExpirablePreferences.write("cake_us_fol_se", "");
                ExpirablePreferences.write("cake_us_ac", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one to movieId's count in the map stored under movie_popularity, so {"42":3} becomes
     * {"42":4}. A movie not yet present starts at 1. sendMoviesPopularity uploads this map and
     * clears it.
     */
    public static void incrementPopularity(String movieId) {
        try {
            HashMap<String, Integer> stats = MovieApi.getPopularityMap();
            int counter = 0;
            if (stats.containsKey(movieId)) {
                counter = stats.get(movieId);
            }
            counter++;
            Logs.verbose("MoviesPopularity", "New counter for movie " + movieId + " " + counter);
            stats.put(movieId, counter);
            Gson gson = new Gson();
            String statsJson = gson.toJson(stats);
            ExpirablePreferences.write("movie_popularity", statsJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts as an empty map, so callers get an empty map rather than null when nothing is stored.
     * Otherwise the stored JSON is parsed with the type from PopularityMapToken.
     */
    public static HashMap<String, Integer> getPopularityMap() {
        HashMap<String, Integer> resultMap = new HashMap<String, Integer>();
        String statsJson = ExpirablePreferences.read("movie_popularity", "");
        if (!TextUtils.isEmpty(statsJson)) {
            Gson gson = new Gson();
            resultMap = gson.fromJson(statsJson, new PopularityMapToken().getType());
        }
        return resultMap;
    }

    /**
     * Any failure, including a missing splash model, is swallowed silently and gives null.
     */
    public static DialogMessage getCurrentInvite() {
        DialogMessage invite = null;
        try {
            invite = getSplashModel().currentInvite;
        } catch (Exception e) {
        }
        return invite;
    }

    /**
     * No try block here, so anything sendRequest throws reaches the caller.
     */
    public static void registerActorPicture(String actor, String url) {
        String params = "actor=" + Uri.encode(actor) + "&url=" + Uri.encode(url);
        sendRequest("live", "content", "register_actor_picture", params, "es");
    }

    public static String getHome(String lang) {
        return sendRequest("api", "content", "get_home", "", lang);
    }

    /**
     * Fetches one movie and saves it through MovieListResponse.save. A second request then fetches
     * its vote, and true is stored under rating_movie_<id> only when that reply is "1". An empty
     * movie list throws at get(0), and the method returns null. If only the vote step fails, the
     * fetched movie is still returned.
     */
    public static MovieItem getMovieById(String movieId, String lang) {
        MovieItem movieItem = null;
        try {
            String params = "movie_id=" + Uri.encode(movieId);
            String response = sendRequest("api", "content", "get_movie_by_id", params, lang);
            Gson gson = new Gson();
            MovieListResponse movieByIdResponse = gson.fromJson(response, MovieListResponse.class);
            movieItem = movieByIdResponse.movies.get(0);
            // save movie to cache
            MovieListResponse cache = new MovieListResponse();
            cache.movies = new ArrayList<MovieItem>();
            cache.movies.add(movieItem);
            MovieListResponse.save(cache.movies);
            String value = getVotedMovie(movieItem.movieId);
            Preferences.writeSharedPreference("rating_movie_" + movieItem.movieId, value.equals("1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return movieItem;
    }

    public static void resendValidationCode(String email, final ActivationCallback callback) {
        // Runs AccountActivationTask for this email on a new thread; the callback is handed to
        // that task.
        new Thread(new AccountActivationTask(callback, email)).start();
    }

    public static void loadActivityAsync(final int section, MoviesCallback callback) {
        Threads.run(new HistoryLoadTask(callback, section));
    }

    /**
     * URL-encodes every field except provider and providerUid. Returns the parsed session, or null
     * when the request or the parse throws.
     */
    public static ReferralCodeProvider socialConnect(String provider, String providerUid, String email, String displayName, String firstName, String lastName, String website, String gender, String photo, String coverPhoto, String lang) {
        String params = "version=2&provider=" + provider +
                "&provider_uid=" + providerUid +
                "&display_name=" + Uri.encode(displayName) +
                "&email=" + Uri.encode(email) +
                "&first_name=" + Uri.encode(firstName) +
                "&last_name=" + Uri.encode(lastName) +
                "&website_url=" + Uri.encode(website) +
                "&gender=" + Uri.encode(gender) +
                "&cover_photo=" + Uri.encode(coverPhoto) +
                "&photo=" + Uri.encode(photo);

        try {
            String response = sendRequest("api", "users", "social_connect", params, lang);
            Gson gson = new Gson();
            return gson.fromJson(response, ReferralCodeProvider.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void loadFavoritesAsync(final int section, MoviesCallback callback) {
        Threads.run(new FavoritesLoadTask(callback, section));
    }

    /**
     * Same reply handling as followMovie, but it blanks cake_us_fav and cake_us_ac.
     */
    public static void favoriteMovie(String movieId, String status, String lang) {
        String params = "movie_id=" + movieId + "&favorite_status=" + status;
        try {
            String response = sendRequest("api", "users", "favorite_movie", params, lang);
            if (response.equals("ok")) {
                ExpirablePreferences.write("cake_us_fav", "");
                ExpirablePreferences.write("cake_us_ac", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ReferralCodeProvider login(String email, String password, String mode, String lang) {
        // The password is sent as Strings.md5(password), URL-encoded; mode is sent unencoded.
        String params = "email=" + Uri.encode(email) + "&mode=" + mode + "&password=" + Uri.encode(Strings.md5(password));
        try {
            String response = sendRequest("api", "users", "login", params, lang);
            Gson gson = new Gson();
            return gson.fromJson(response, ReferralCodeProvider.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the request or the parse throws.
        return null;
    }

    /**
     * Builds that aren't the Google Play version always count as premium. Play builds count only
     * when the splash model's premium field is 1; a missing model throws and also falls through to
     * true.
     */
    public static boolean hasPremium() {
        try {
            if (YpApp.isGooglePlayVersion()) {
                return getSplashModel().premium != 1 ? false : true;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public static void reloadUserAsync(boolean next, ResultListener callback) {
        Threads.run(new UserRefreshTask(callback, next));
    }

    public static void changePassword(String password, String lang) {
        // Hashed with Strings.md5, as in login; the reply is ignored.
        String params = "password=" + Strings.md5(password);
        try {
            sendRequest("api", "users", "change_password", params, lang);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void changeName(String firstName, String lastName, String lang) {
        String params = "first_name=" + Uri.encode(firstName) + "&last_name=" + Uri.encode(lastName);
        try {
            sendRequest("api", "users", "change_name", params, lang);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No try block, so failures propagate to the caller.
     */
    public static void changeCover(int cover) {
        String params = "cover=" + cover;
        sendRequest("api", "users", "change_cover", params, "es");
    }

    /**
     * True only when the cached splash model's accountActive is exactly "1"; false when the model
     * or the field is missing.
     */
    public static boolean isAccountActive() {
        boolean resultVal = false;
        try {
            resultVal = getSplashModel().accountActive.equals("1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultVal;
    }

    /**
     * Updates viewed_series locally first, then tells the server. Status 0 removes the
     * movieId_episode pair, and any other value inserts it. A failed server call does not undo the
     * local change.
     */
    public static void setSeriesViewed(String movieId, String episode, int status) {
        final PlayViewDatabase dbInstance = PlayViewDatabase.getInstance();

        if (status == 0) {
            try {
                SQLiteStatement deleteStatement = dbInstance.compileInTransaction("DELETE FROM viewed_series WHERE pair=?");
                deleteStatement.bindString(1, movieId + "_" + episode);
                deleteStatement.execute();
                deleteStatement.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Ends the transaction opened by compileInTransaction whether or not the delete
                // succeeded.
                dbInstance.endTransaction();
            }
        } else {

            try {
                String insertViewedSeries = "INSERT OR IGNORE INTO viewed_series ( pair, movie_id, episode ) VALUES (?,?,?)";
                SQLiteStatement statement = dbInstance.compileInTransaction(insertViewedSeries);
                statement.bindString(1, movieId + "_" + episode);
                statement.bindString(2, movieId);
                statement.bindString(3, episode);
                statement.execute();
                statement.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbInstance.endTransaction();
            }
        }

        // The server receives the status value as given, not just 0 or 1.
        String params = "movie_id=" + movieId + "&episode=" + episode + "&status=" + status;

        try {
            String response = sendRequest("api", "users", "change_viewed_series_status", params, "es");
            // Only an exact "ok" reply blanks cake_us_ac.
            if (response.equals("ok")) {
                ExpirablePreferences.write("cake_us_ac", "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
