/*
 * Launches the app's screens and downloads: each method builds an Intent from the caller's
 * activity, attaches extras and starts it. The search and browser paths also log Answers events.
 * Link resolution shows a progress dialog and hands the URL to DownloadTask with a
 * DownloadUrlListener. startDownloadManager queues an APK download with the system DownloadManager
 * into the external cache, then starts a DownloadStatusPoller thread that reports completion. The
 * object keeps no state between calls.
 */
package unnamed

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.crashlytics.android.answers.SearchEvent
import com.google.gson.Gson
import com.talleza.utilities.Logs
import com.talleza.utilities.TallezaUtilities

import java.io.File

import mx.obbevo.activities.ChangeCoverActivity
import mx.obbevo.activities.CrossAppAdvertisingActivity
import mx.obbevo.activities.DownloadManagerActivity
import mx.obbevo.activities.DownloadManagerSettingsActivity
import mx.obbevo.activities.MovieActivity
import mx.obbevo.activities.MovieLinksActivity
import mx.obbevo.activities.ProfileActivity
import mx.obbevo.activities.SearchActivity
import mx.obbevo.activities.SeriesSeasonsActivity
import mx.obbevo.activities.SettingsActivity
import mx.obbevo.activities.WebViewActivity

object Router {
    fun startLinkResolution(activity: Activity, title: String, url: String) {
        // progress(true, 0) makes the dialog indeterminate; the same dialog is given to
        // DownloadUrlListener along with the activity and title.
        val dialog = MaterialDialog.Builder(activity)
                .title("Obteniendo el enlace")
                .content("Espera por favor")
                .cancelable(true)
                .progress(true, 0)
                .show()
        // The URL and the listener travel together as the task's execute arguments.
        DownloadTask().execute(url, DownloadUrlListener(dialog, activity, title))
    }

    fun startDownloadManager(activity: Activity, title: String, url: String) {
        // The service comes from the global context rather than from the activity passed in.
        val downloadManager = TallezaUtilities.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(url)
        val downloadRequest: DownloadManager.Request = DownloadManager.Request(uri)
        downloadRequest.setTitle(title)
        // The request carries a desktop-browser User-Agent header instead of the platform's
        // default.
        downloadRequest.addRequestHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/57.0.2987.133 Safari/537.36")
        downloadRequest.setMimeType("application/vnd.android.package-archive")
        // The notification stays visible while downloading and remains after completion.
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        downloadRequest.setVisibleInDownloadsUi(true)
        downloadRequest.allowScanningByMediaScanner()

        // The name is the title with spaces turned into underscores plus ".apk"; for example, "My
        // App" becomes "My_App.apk" in the external cache directory.
        val downloadFile = File(TallezaUtilities.context.externalCacheDir, title.replace(" ", "_") + ".apk")
        val filePath = downloadFile.absolutePath
        // Any earlier file at this path is removed before the new download is pointed at it.
        downloadFile.delete()
        downloadRequest.setDestinationUri(Uri.fromFile(downloadFile))
        // The returned id is the only link between this request and the poller that watches it.
        val downloadId = downloadManager.enqueue(downloadRequest)

        val toast = Toast.makeText(TallezaUtilities.context, "La descarga la podrás controlar en la barra de notificaciones", Toast.LENGTH_LONG)
        toast.setGravity(Gravity.TOP or Gravity.START, 0, 0)
        toast.show()

        val statusPoller = DownloadStatusPoller(downloadId, downloadManager, activity, title, filePath)
        // The poller sleeps between queries, so it runs on its own thread instead of the caller's.
        Thread(statusPoller).start()

    }

    fun startMovieActivity(activity: Activity, movie: Movie, extras: Bundle?) {
        // A null seasons list or exactly one season opens MovieActivity by id; otherwise the whole
        // movie goes as JSON. For example, 3 seasons lead to SeriesSeasonsActivity, and an empty
        // list (size 0) takes that branch too.
        val intent = if ((movie.seasons == null) || (movie.seasons?.size == 1)) {
            Intent(activity, MovieActivity::class.java).apply {
                putExtra("movie_id", movie.movieId)
            }
        } else {
            Intent(activity, SeriesSeasonsActivity::class.java).apply {
                putExtra("movie", Gson().toJson(movie))
            }
        }
        // Caller extras are added last, so a key such as "movie_id" or "movie" in them replaces
        // the one set above.
        if (extras != null) intent.putExtras(extras)
        activity.startActivity(intent)
    }

    // The same for the movies of the content API (MovieItem), whose JSON SeriesSeasonsActivity reads
    fun startMovieActivity(activity: Activity, movie: MovieItem, extras: Bundle?) {
        // Same rule as the Movie overload: null or one season opens by id, anything else sends the
        // serialized item.
        val intent = if ((movie.seasons == null) || (movie.seasons?.size == 1)) {
            Intent(activity, MovieActivity::class.java).putExtra("movie_id", movie.movieId)
        } else {
            Intent(activity, SeriesSeasonsActivity::class.java).putExtra("movie", Gson().toJson(movie))
        }
        if (extras != null) intent.putExtras(extras)
        activity.startActivity(intent)
    }

    fun startYouPass(activity: Activity) {
        // Opens in an external app, falling back to the in-app browser through startNavigator.
        startNavigator(activity, "https://media-portal.example/youpass", true)
    }

    @JvmOverloads
    fun startMovieLinksActivity(activity: Activity, title: String, movieId: String, cap: String = "") {
        val intent = Intent(activity, MovieLinksActivity::class.java).apply {
            putExtra("title", title)
            putExtra("movie_id", movieId)
            putExtra("cap", cap)
        }
        activity.startActivity(intent)
    }

    @JvmOverloads
    fun startSearchActivity(activity: Activity, query: String, img: String = "") {
        val intent = Intent(activity, SearchActivity::class.java).apply {
            putExtra("query", query)
            putExtra("img", img)
        }
        activity.startActivity(intent)

        // The search is logged only after the activity has been started.
        Answers.getInstance().logSearch(SearchEvent().putQuery(query))
    }

    fun startNavigator(activity: Activity, url: String, external: Boolean) {
        Logs.verbose("StartNavigator", "Url: $url")
        Logs.verbose("StartNavigator", "external: $external")
        // The predicate strips spaces and all control characters at both ends, as Java's
        // String.trim does.
        val trimmedUrl = url.trim { it <= ' ' }
        // On the fallback path the inner call takes the else branch and cannot recurse again. Two
        // events are then logged: the inner one with external "false", then this one with "true".
        if (external) {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(trimmedUrl)
            }
            try {
                activity.startActivity(intent)
            } catch (ex: Exception) {
                Logs.verbose("StartNavigator", "Exception: ${Logs.exceptionToString(ex)}")
                ex.printStackTrace()
                // No external app could open the URL, use the in-app browser instead
                startNavigator(activity, trimmedUrl, false)
            }
        } else {
            val intent = Intent(activity, WebViewActivity::class.java).apply {
                putExtra("url", trimmedUrl)
            }
            activity.startActivity(intent)
        }
        Answers.getInstance().logCustom(CustomEvent("Start Navigator")
                .putCustomAttribute("url", trimmedUrl)
                .putCustomAttribute("external", external.toString()))
    }

    /**
     * This launcher and the three after it start their screens with no extras.
     */
    fun startCrossAppActivity(activity: Activity) {
        val intent = Intent(activity, CrossAppAdvertisingActivity::class.java)
        activity.startActivity(intent)
    }

    fun startChangeCoverActivity(activity: Activity) {
        val intent = Intent(activity, ChangeCoverActivity::class.java)
        activity.startActivity(intent)
    }

    fun startDownloadManagerActivity(activity: Activity) {
        val intent = Intent(activity, DownloadManagerActivity::class.java)
        activity.startActivity(intent)
    }

    fun startProfileActivity(activity: Activity) {
        val intent = Intent(activity, ProfileActivity::class.java)
        activity.startActivity(intent)
    }

    @JvmOverloads
    fun startSettingsActivity(activity: Activity, jumpToPosition: Int = -1) {
        val intent = Intent(activity, SettingsActivity::class.java).apply {
            putExtra("jump_to_position", jumpToPosition)
        }
        activity.startActivity(intent)
    }

    @JvmOverloads
    fun startDownloadManagerSettingsActivity(activity: Activity, jumpToPosition: Int = -1) {
        val intent = Intent(activity, DownloadManagerSettingsActivity::class.java).apply {
            putExtra("jump_to_position", jumpToPosition)
        }
        activity.startActivity(intent)
    }
}
