/*
 * Static client that sends every backend request as a GET through sendGet and parses JSON replies
 * with Gson. sendGet adds shared query parameters and builds the path as base URL +
 * group/class/method. Most wrappers catch every exception, print it and return null, an empty
 * value or a default, and some start background threads. cacheSplash stores the raw splash reply
 * in DiskCache under "splash_model", and each splash reader re-parses that copy. The getters
 * therefore reflect the last successful cacheSplash. Viewed-series marks live in the local
 * viewed_series table and are mirrored to the server.
 */
package unnamed;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talleza.utilities.Application;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.Strings;
import com.talleza.utilities.System;

import es.talleza.rescuelib.RescueLib;
import es.talleza.rescuelib.base.AppEndpoint;
import es.talleza.rescuelib.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import mx.obbevo.R;
import mx.obbevo.YpApp;

public class ApiClient2 {

    /**
     * Alias of sendGet: the third argument becomes the method path segment.
     */
    public static String sendRequest(String group, String cls, String type, String params, String lang) {
        return sendGet(group, cls, type, params, lang);
    }

    /**
     * BASE URL for all Api.
     */
    public static String getBaseUrl() {
        // The string RescueLib returns is used unchanged as the prefix, and sendGet appends the
        // group name directly to it. The value must therefore end with a slash for the path to
        // split correctly.
        return RescueLib.getInstance().getApiEndpoint(AppEndpoint.onServer("http://api.backend.example/"));
    }

    /**
     * Launches GET request against Api
     *
     * @return String response
     */
    public static String sendGet(String group, String cls, String method, String params, String lang) {
        // With no stored user, userModel is null and userId falls back to an empty string, so
        // "users" calls then send an empty user_id.
        ReferralCodeProvider userModel = ReferralCodeProvider.loadFromPreferences();
        String userId = userModel != null ? userModel.userId : "";
        // The version code, not the version name, is what goes out as app_version on every
        // request.
        String appVersionName = String.valueOf(Application.getVersionCode());

        // A null or empty params is replaced with "api=1", so each later "&key=value" append still
        // yields a well-formed query; getHome, for example, sends "api=1&app_version=...".
        if (TextUtils.isEmpty(params)) {
            params = "api=1";
        }

        // For admin users, with the no_cache_admin preference on (it defaults to true), the
        // current time in milliseconds is appended, so no two such URLs are identical.
        if (Application.isAdminUser() && Preferences.readSharedPreference("no_cache_admin", true)) {
            long currentTimeMillis = System.currentTimeMillis();
            params += "&rand=" + String.valueOf(currentTimeMillis);
        }

        // The shared parameters follow the caller's. Only the package name is URL-encoded here, so
        // callers must encode their own values.
        params += "&app_version=" + appVersionName;
        params += "&lang=" + lang;
        params += "&gp=" + YpApp.getGooglePlayVersion();
        params += "&package=" + Uri.encode(Application.getPackageName());

        // user_id is added only when the class segment is exactly "users". Other classes, such as
        // requestMovieLinks' "content" call, must add it themselves.
        if (cls.equals("users")) {
            params += "&user_id=" + userId;
        }

        // The URL has the shape base + "api/content/categories/?api=1&...". NetworkHelper.Get's
        // result is returned unchanged, with no status or null check.
        return NetworkHelper.Get(getBaseUrl() + group + "/" + cls + "/" + method + "/?" + params);
    }

    /**
     * Gets categories
     */
    public static String getCategories(String lang) {
        return sendGet("api", "content", "categories", "", lang);
    }

    /**
     * Uploads the recorded server stats at most once per 12-hour window. The stored expiry
     * defaults to -1, so the first call always qualifies. Only an exact "ok" reply clears the
     * server_stats table and moves the expiry to now plus 12 hours. Any other reply, or any
     * exception, leaves both untouched, so the next call retries.
     */
    public static void sendServerStats() {

        try {
            if (System.currentTimeMillis() > Preferences.readSharedPreference("stats_expire_time", -1l)) {
                ServerStatsList serverStats;

                serverStats = MovieLink.getServerStats();

                // An empty or missing list is never uploaded, and the expiry is not advanced.
                if (serverStats != null && serverStats.stats != null && serverStats.stats.size() > 0) {

                    // The whole list is serialized to JSON and URL-encoded into the single stats
                    // parameter.
                    String response = ApiClient2.sendGet("api", "content", "server_usage_stats",
                            "stats=" + Uri.encode(new Gson().toJson(serverStats)), "es");

                    if (response.equals("ok")) {
                        DatabaseHelper.getInstance().execute("DELETE FROM server_stats");
                        Preferences.writeSharedPreference("stats_expire_time", System.currentTimeMillis() + TimeUnit.HOURS.toMillis(12));
                    }

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gets home
     */
    public static String getHome(String lang) {
        return sendGet("api", "content", "get_home", "", lang);
    }

    /**
     * Gets movies
     */
    public static String getMovies(String categoryId, int offset, String lang) {
        // The offset goes out as the page parameter; the category id is URL-encoded.
        return sendGet("api", "content", "movies", "page=" + offset + "&category_id=" + Uri.encode(categoryId), lang);
    }

    public static String search(String query, String lang) {
        return sendGet("api", "content", "search", "keyword=" + Uri.encode(query), lang);
    }

    /**
     * Returns immediately; the request runs on a newly started RatingFetchThread built from these
     * arguments.
     */
    public static void loadAsync(final String lang, final String movieId, final MovieCallback listener) {
        new RatingFetchThread(lang, movieId, listener).start();
    }

    /**
     * Gets movie by id
     */
    public static Movie getMovieById(String movieId, String lang) {
        // Fetches the movie, keeps the first item and saves it through ResultEnvelope.save. It
        // then stores whether get_voted_movie answered "1" under "rating_movie_<id>". Failures are
        // swallowed: bad JSON or an empty items list returns null. A failure after the movie was
        // read still returns that movie.
        Movie movie = null;
        try {
            movieId = Uri.encode(movieId);
            String response = ApiClient2.sendGet("api", "content", "get_movie_by_id", "movie_id=" + movieId, lang);
            ResultEnvelope moviesPayload = new Gson().fromJson(response, ResultEnvelope.class);
            movie = moviesPayload.items.get(0);
            // A fresh one-item envelope ensures only this movie is handed to save.
            ResultEnvelope envelope = new ResultEnvelope();
            envelope.items = new ArrayList<Movie>();
            envelope.items.add(movie);
            ResultEnvelope.save(envelope.items);
            response = ApiClient2.getVotedMovie(movie.movieId);
            Preferences.writeSharedPreference("rating_movie_" + movie.movieId, response.equals("1"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return movie;
    }

    /**
     * Submits the counter to the Api
     */
    public static void submitCounter() {
        // Runs on a new thread and reports the stored "mcr" counter with the user id, the current
        // time and a signature k. With no stored user, reading userId throws; the exception is
        // printed and nothing is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int mcr = ExpirablePreferences.read("mcr", 0);

                    // A negative stored counter is reset to 0 both in storage and in the request.
                    if (mcr < 0) {
                        ExpirablePreferences.write("mcr", 0);
                        mcr = 0;
                    }

                    ReferralCodeProvider userModel = ReferralCodeProvider.loadFromPreferences();
                    String userId = userModel.userId;
                    String time = String.valueOf(System.currentTimeMillis());

                    String params = "u=" + userId;
                    params += "&c=" + String.valueOf(mcr);
                    params += "&t=" + time;

                    // The signature is the md5 of SIGNATURE_SALT_user_count_time in that exact
                    // order. For example, user "42", count 3 and time "1000" hash SIGNATURE_SALT +
                    // "_42_3_1000".
                    String verification = ConfigConstants.SIGNATURE_SALT + "_" + userId + "_" + String.valueOf(mcr) + "_" + time;
                    verification = Strings.md5(verification);

                    params += "&k=" + verification;

                    // The class is "users", so sendGet also appends user_id.
                    ApiClient2.sendGet("api", "users", "sc", params, "es");

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Get CrossApps
     */
    public static ArrayList<AppConfig2> getCrossApps() {
        // Stays null when the request or parsing fails, so callers must handle null rather than an
        // empty list.
        ArrayList<AppConfig2> result = null;

        try {
            String response = ApiClient2.sendGet("api", "content", "crossapp", "", "es");
            result = (ArrayList<AppConfig2>) new Gson().fromJson(response, AppList.class).apps;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Gets user activity
     */
    public static String getActivity(int page, String lang) {
        return sendGet("api", "users", "activity", "page=" + String.valueOf(page), lang);
    }

    /**
     * Gets user favorites
     */
    public static String getFavorites(String lang) {
        return sendGet("api", "users", "favorites", "", lang);
    }

    /**
     * Gets user followed movies
     */
    public static String getFollows(String lang) {
        return sendGet("api", "users", "follows", "", lang);
    }

    /**
     * Connects to 3rd party
     */
    public static ReferralCodeProvider socialConnect(String provider,
                                            String providerUid,
                                            String email,
                                            String displayName,
                                            String firstName,
                                            String lastName,
                                            String websiteUrl,
                                            String gender,
                                            String photo,
                                            String coverPhoto,
                                            String lang) {
        // provider and providerUid are appended raw while the profile fields are URL-encoded. The
        // parsed user is returned, or null on any failure.
        String parameters = "provider=" + provider;
        parameters += "&provider_uid=" + providerUid;
        parameters += "&display_name=" + Uri.encode(displayName);
        parameters += "&email=" + Uri.encode(email);
        parameters += "&first_name=" + Uri.encode(firstName);
        parameters += "&last_name=" + Uri.encode(lastName);
        parameters += "&website_url=" + Uri.encode(websiteUrl);
        parameters += "&gender=" + Uri.encode(gender);
        parameters += "&cover_photo=" + Uri.encode(coverPhoto);
        parameters += "&photo=" + Uri.encode(photo);
        try {
            String response = sendGet("api", "users", "social_connect", parameters, lang);
            return new Gson().fromJson(response, ReferralCodeProvider.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Connects to 3rd party on a background thread
     */
    public static void socialConnectAsync(String provider,
                                          String providerUid,
                                          String email,
                                          String displayName,
                                          String lang,
                                          final UserProfileCallback listener) {
        // Only provider, uid, email, display name and language reach SourceLookupTask; the other
        // profile fields are not passed on this path.
        new Thread(new SourceLookupTask(listener,
                provider,
                providerUid,
                email,
                displayName,
                lang)).start();
    }

    /**
     * Sends the account's validation code again (api/users/activate) on a background thread
     */
    public static void resendValidationCode(String email, ActivationCallback callback) {
        new Thread(new AccountActivationTask(callback, email)).start();
    }

    /**
     * Performs a login using Api
     */
    public static ReferralCodeProvider login(String email, String password, String session, String lang) {
        // The password is hashed with Strings.md5 and then URL-encoded. session is sent raw as the
        // mode parameter, and null is returned on any failure.
        String md5 = Strings.md5(password);

        String parameters = "email=" + Uri.encode(email);
        parameters += "&mode=" + session;
        parameters += "&password=" + Uri.encode(md5);
        try {
            String response = sendGet("api", "users", "login", parameters, lang);
            return new Gson().fromJson(response, ReferralCodeProvider.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Gets user by Id
     */
    public static ReferralCodeProvider getUserById(String id, String lang) {
        // The id is URL-encoded; null is returned when the request or parsing fails.
        String parameters = "id=" + Uri.encode(id);
        try {
            String response = sendGet("api", "users", "get_user_by_id", parameters, lang);
            return new Gson().fromJson(response, ReferralCodeProvider.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Gets user subscriptions
     */
    public static ArrayList<String> getMovieSubscriptions() {
        // Starts as an empty list so a failed request returns empty, not null. A reply whose
        // movies field is absent does yield null. This call uses the "live" group and takes its
        // language from the R.string.lang resource.
        ArrayList<String> subscriptions = new ArrayList<String>();
        try {
            String response = sendGet("live", "users", "get_movies_subscriptions", "",
                    Application.getString(R.string.lang));
            subscriptions = (ArrayList<String>) new Gson().fromJson(response, MoviesPayload.class).movies;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return subscriptions;
    }

    /**
     * Gets backgrounds
     */
    public static BackgroundsResponse getBackgrounds() {
        try {
            // Returns the parsed response, or null when the request or parsing fails.
            String serverResponse = sendGet("live", "users", "get_backgrounds", "",
                    "es");
            return new Gson().fromJson(serverResponse, BackgroundsResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static void favoriteMovie(String movieId, String favorite, String lang) {
        // The ids and the status are appended unencoded, and the server reply is ignored.
        String params = "movie_id=" + movieId;
        params += "&favorite_status=" + favorite;
        try {
            ApiClient2.sendGet("api", "users", "favorite_movie", params, lang);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static String getVotedMovie(String movieId) {
        String params = "movie_id=" + movieId;
        // Defaults to "0", so a thrown failure reads as "not voted". getMovieById compares the
        // result against "1".
        String response = "0";
        try {
            response = ApiClient2.sendGet("api", "users", "get_voted_movie", params, "es");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * Fire-and-forget: the parameters are built here and the request runs on a started
     * TotalValueTask.
     */
    public static void rateMovie(String movieId, String rating) {
        String params = "movie_id=" + movieId;
        params += "&total_value=" + rating;

        TotalValueTask rateMovieThread = new TotalValueTask(params);
        rateMovieThread.start();
    }

    /**
     * Fire-and-forget: the request runs on a started LinkRequestTask.
     */
    public static void reportLink(String linkId) {
        String params = "link_id=" + linkId;
        LinkRequestTask reportLinkThread = new LinkRequestTask(params);
        reportLinkThread.start();
    }

    /**
     * user_id is added explicitly because the class is "content", which sendGet does not tag. A
     * missing user sends an empty id.
     */
    public static void requestMovieLinks(String movieId, String lang) {
        try {
            String params = "movie_id=" + movieId;
            ReferralCodeProvider userModel = ReferralCodeProvider.loadFromPreferences();
            String userId = userModel != null ? userModel.userId : "";
            params += "&user_id=" + userId;
            sendGet("live", "content", "movies_links_requests", params, lang);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void followMovie(String movieId, String follow, String lang) {
        String params = "movie_id=" + movieId;
        params += "&follow_status=" + follow;
        try {
            ApiClient2.sendGet("api", "users", "follow_movie", params, lang);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void changePassword(String password, String lang) {

        // Only the md5 of the new password is sent; the reply is ignored.
        String params = "password=" + Strings.md5(password);

        try {
            sendGet("api", "users", "change_password", params, lang);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void registerGcm(String gcm, String lang) {
        String params = "gcm=" + gcm;

        // The session value is the md5 of the unique device id. setUserSession derives it the same
        // way, so both calls send the same token for a device.
        String session = System.getUniqueDeviceId();
        session = Strings.md5(session);
        params += "&session=" + session;

        try {
            sendGet("api", "users", "gcm", params, lang);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void changeName(String name, String lastname, String lang) {
        // Both names are URL-encoded; the reply is ignored.
        String params = "first_name=" + Uri.encode(name);
        params += "&last_name=" + Uri.encode(lastname);
        try {
            sendGet("api", "users", "change_name", params, lang);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void changeCover(int cover) {
        // The cover index is sent with the language fixed to "es".
        String params = "cover=" + cover;
        try {
            sendGet("api", "users", "change_cover", params, "es");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns settings from the cached splash. With nothing cached, getCachedSplash yields null,
     * the dereference throws and null is returned.
     */
    public static DialogMessage getSplashSettings() {
        DialogMessage result = null;
        try {
            SplashResponse model = getCachedSplash();

            result = model.settings;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Checks if app is enabled
     */
    public static boolean isAppEnabled() {

        try {
            if (YpApp.isGooglePlayVersion()) {
                SplashResponse model = getCachedSplash();

                return model.premium == 1;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }

    /**
     * True only when the cached accountActive is exactly "1". A missing cache or field gives
     * false.
     */
    public static boolean isAdsEnabled() {
        boolean result = false;

        try {
            SplashResponse model = getCachedSplash();

            result = model.accountActive.equals("1");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the cached currentUser, or null when the cache is missing.
     */
    public static DialogMessage getSplashConfig() {
        DialogMessage result = null;

        try {
            SplashResponse model = getCachedSplash();

            result = model.currentUser;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Same source as getSplashSettings. Only a thrown exception builds the fallback (systemActive
     * 0, coins 1, 2 for download and 2 for view). A cache whose settings field is null still
     * returns null.
     */
    public static DialogMessage getDefaultConfig() {
        DialogMessage result = null;

        try {
            SplashResponse model = getCachedSplash();

            result = model.settings;
        } catch (Exception ex) {
            ex.printStackTrace();
            result = new DialogMessage();

            result.systemActive = 0;
            result.coins = 1;
            result.coinsForDownload = 2;
            result.coinsForView = 2;
        }

        return result;
    }

    /**
     * Returns the cached currentInvite, or null when the cache is missing.
     */
    public static DialogMessage getSplashAdConfig() {
        DialogMessage result = null;

        try {
            SplashResponse model = getCachedSplash();

            result = model.currentInvite;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Parses the cached JSON on each call; with no entry, Gson returns null. Only
     * JsonSyntaxException is caught here, and every shown caller wraps the call in its own catch.
     */
    public static SplashResponse getCachedSplash() {
        SplashResponse result = null;

        try {
            String jsonModel = DiskCache.get().getAsString("splash_model");
            result = new Gson().fromJson(jsonModel, SplashResponse.class);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * The reply is parsed before caching. A malformed reply or missing settings throws before put,
     * which keeps the previous cache. Otherwise settings.coins is stored as "mcrv" and the raw
     * reply is cached with the given lifetime.
     */
    public static void cacheSplash() {
        try {
            String response = sendGet("live", "content", "splash", "", "es");

            SplashResponse model = new Gson().fromJson(response, SplashResponse.class);
            Preferences.writeSharedPreference("mcrv", model.settings.coins);
            DiskCache.get().put("splash_model", response, 2592000);
            Logs.DEBUG("splash_model", response);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Rows are keyed by pair = movieId + "_" + episode; movie "12", episode "3" gives "12_3". A
     * viewed value of 0 deletes that row; any other value inserts it. The server is then told the
     * same status whether or not the local step succeeded.
     */
    public static void setSeriesViewed(String movieId, String episode, int viewed) {
        DatabaseHelper helper = DatabaseHelper.getInstance();

        if (viewed == 0) {
            String query = "DELETE FROM viewed_series WHERE pair=" + DatabaseUtils.sqlEscapeString(movieId + "_" + episode);
            helper.execute(query);
        } else {

            try {
                // INSERT OR IGNORE skips a row that violates a table constraint instead of raising
                // an error.
                SQLiteStatement compileStatement = helper.compileStatement("INSERT OR IGNORE INTO viewed_series (pair,movie_id,episode) VALUES (?,?,?)");
                compileStatement.bindString(1, movieId + "_" + episode);
                compileStatement.bindString(2, movieId);
                compileStatement.bindString(3, episode);
                compileStatement.execute();
                compileStatement.close();
            } catch (Exception ex) {
                ex.printStackTrace();

            } finally {
                helper.endTransaction();
            }

        }

        String params = "movie_id=" + movieId;
        params += "&episode=" + episode;
        params += "&status=" + viewed;

        try {
            ApiClient2.sendGet("api", "users", "change_viewed_series_status", params, "es");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the local viewed_series rows with the server's list only when that list is
     * non-empty. A null reply or empty list leaves the local rows as they are.
     */
    public static void syncViewedSeries() {

        DatabaseHelper helper = DatabaseHelper.getInstance();

        try {

            String response = ApiClient2.sendGet("api", "users", "get_user_viewed_series", "", "es");
            ViewedSeriesResponse result = new Gson().fromJson(response, ViewedSeriesResponse.class);
            if (result != null) {

                if (result.series != null && result.series.size() > 0) {
                    helper.execute("DELETE FROM viewed_series");

                    try {
                        // One compiled statement is reused; all three parameters are rebound
                        // before each execute.
                        SQLiteStatement compileStatement = helper.compileStatement("INSERT OR IGNORE INTO viewed_series ( pair, movie_id, episode ) VALUES ( ?, ?, ?)");

                        for (ViewedSeriesResponse.ViewedSeries item : result.series) {
                            compileStatement.bindString(1, item.movieId + "_" + item.episode);
                            compileStatement.bindString(2, item.movieId);
                            compileStatement.bindString(3, item.episode);
                            compileStatement.execute();
                        }

                        compileStatement.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        helper.endTransaction();
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static UserSessions getUserSessions(String lang) {

        UserSessions result = null;

        try {
            String response = ApiClient2.sendGet("api", "users", "get_user_sessions", "", lang);
            // Returns the parsed sessions, or null when the request or parsing fails.
            result = new Gson().fromJson(response, UserSessions.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * True only when the trimmed reply is exactly "1"; a failure returns false. Unlike sendGet's
     * app_version, this sends the version name.
     */
    public static Boolean setUserSession(String appName, String lang) {
        String params = "app_name=" + Uri.encode(appName);

        String session = System.getUniqueDeviceId();
        session = Strings.md5(session);
        params += "&session=" + session;

        params += "&version_name=" + Application.getVersionName();

        try {
            return sendGet("api", "users", "set_user_session", params, lang).trim().equals("1");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static void unsetUserSession(String session, String lang) {

        // The session token is sent as given, with no hashing or encoding.
        String params = "session=" + session;

        try {
            sendGet("api", "users", "unset_user_session", params, lang);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void unsetAllUserSessions(String lang) {

        // Empty params become "api=1" inside sendGet.
        String params = "";
        try {
            sendGet("api", "users", "unset_all_user_session", params, lang);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike its siblings, this has no try/catch, so anything sendGet throws reaches the caller.
     */
    public static void registerActorPicture(String actor, String url) {

        String params = "actor=" + Uri.encode(actor);
        params += "&url=" + Uri.encode(url);

        sendGet("live", "content", "register_actor_picture", params, "es");
    }

    /**
     * Fire-and-forget: the request runs on a started ReportViewThread.
     */
    public static void reportView(String id, String lang) {
        String params = "id=" + id;
        ReportViewThread thread = new ReportViewThread(params, lang);
        thread.start();
    }
}
