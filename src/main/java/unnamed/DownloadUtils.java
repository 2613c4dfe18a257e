/*
 * Sets up the Fetch library's default download instance with an OkHttp client and
 * preference-driven limits, then builds download requests from a resolved URL, a movie and a link.
 * It starts or queues them: the movie lookup runs on a new background thread, and request
 * building, the Fetch call and the toast run on the UI thread. initDownloader stores the default
 * configuration that getDownloader's getDefaultInstance call depends on, so it has to run before
 * any other method uses the downloader.
 */
package unnamed;

import android.widget.Toast;

import com.talleza.utilities.Application;
import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.Threads;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.EnqueueAction;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import es.talleza.hardtrick.core.UrlResult;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mx.obbevo.R;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class DownloadUtils
{
	public static final String LOG_TAG = "DownloadManager";

	//CONFIG
	public static final String MAX_CONCURRENT_KEY = "download_manager_max_concurrent";
	public static final String MOBILE_NETWORK_KEY = "download_manager_enable_mobile_network";

	public static final int UNSET_INT = -1;
	public static final int ZERO_INT = 0;
	public static final long UNSET_LONG = -1;
	public static final long ZERO_LONG = 0;

	public static void initDownloader()
	{
		// Mobile downloads default to enabled; when the preference is false, the global network
		// type becomes WIFI_ONLY instead of ALL.
		boolean enableMobileNetwork = Preferences.readSharedPreference(MOBILE_NETWORK_KEY, Boolean.valueOf(true));

		Dispatcher dispatcher = new Dispatcher();
		// OkHttp limits: 150 in-flight requests in total and 20 per host.
		dispatcher.setMaxRequests(150);
		dispatcher.setMaxRequestsPerHost(20);

		OkHttpClient httpClient = new OkHttpClient.Builder()
			.connectTimeout(100, TimeUnit.SECONDS)
			.followRedirects(true)
			.dispatcher(dispatcher)
			.retryOnConnectionFailure(true)
			.build();

		// The concurrent limit is stored as a string preference that defaults to "5", and a
		// non-numeric value makes Integer.parseInt throw here. Progress is reported every 1000 ms.
		FetchConfiguration config = new FetchConfiguration.Builder(TallezaUtilities.context)
			.enableLogging(true)
			.setDownloadConcurrentLimit(Integer.parseInt(Preferences.readSharedPreference(MAX_CONCURRENT_KEY, "5")))
			.setNamespace("downloads")
			.enableRetryOnNetworkGain(true)
			.setProgressReportingInterval(TimeUnit.SECONDS.toMillis(1))
			.enableAutoStart(true)
			.setHttpDownloader(new OkHttpDownloader(httpClient))
			.setGlobalNetworkType(enableMobileNetwork ? NetworkType.ALL : NetworkType.WIFI_ONLY)
			.build();

		// The default configuration must be set before getDownloader is called on the next line.
		Fetch.Impl.setDefaultInstanceConfiguration(config);
		getDownloader().addListener(new DownloadNotifier(), false);
	}

	public static Fetch getDownloader()
	{
		return Fetch.Impl.getDefaultInstance();
	}

	public static String getStatusText(Status status)
	{
		// Every status other than the four listed, such as queued, falls to the default and shows
		// a waiting text, with the Wi-Fi variant when mobile downloads are disabled.
		switch (status)
		{
			case PAUSED:
				return Application.getString(R.string.download_paused);

			case DOWNLOADING:
				return Application.getString(R.string.downloading_text);

			case COMPLETED:
				return Application.getString(R.string.download_ok);

			case FAILED:
				return Application.getString(R.string.download_ko);
			default:
			{
				if (Preferences.readSharedPreference(MOBILE_NETWORK_KEY, Boolean.valueOf(true)))
				{
					return Application.getString(R.string.waiting);
				}
				else
				{
					return Application.getString(R.string.waiting_for_wifi);
				}

			}
		}
	}

	public static void startDownload(int downloadId, UrlResult result, MovieLink movieLink, Func<Download> callback, Func<Error> error)
	{
		// Movie.findMovie runs off the UI thread, and the resulting movie is handed back to the UI
		// thread for doStartDownload.
		new Thread(() ->
		{
			final Movie movie = Movie.findMovie(movieLink.movieId, Boolean.valueOf(false));
			Threads.runOnUiThread(() -> doStartDownload(downloadId, result, movie, movieLink, callback, error));
		}).start();
	}

	public static void queueDownloadAsync(UrlResult result, MovieLink link)
	{
		new Thread(() ->
		{
			final Movie movie = Movie.findMovie(link.movieId, Boolean.valueOf(false));
			Threads.runOnUiThread(() -> doQueueDownload(result, movie, link));
		}).start();
	}

	public static Request buildRequest(UrlResult result, Movie movie, MovieLink link)
	{
		// Example: movie "Mi Peli", link title "HD 720/p" and id 42 give
		// "Mi_Peli_HD_720_p__42.mp4", because spaces and slashes both become underscores.
		String filename = movie.name + "_" + link.title + "__" + link.id;
		filename = filename.replace(" ", "_").replace("/", "_").concat(".mp4");

		// The directory comes from the preference, falling back to
		// DownloadUtils2.getDownloadDirectory(), and is joined to the file name with "/".
		String saveTo = Preferences.readSharedPreference(DownloadUtils2.DOWNLOAD_DIRECTORY_KEY, DownloadUtils2.getDownloadDirectory()) + "/" + filename;

		File dummyFile = new File(saveTo);

		// An empty file is created up front if it is missing. A false result is only logged, and
		// an exception such as a missing parent directory is printed and does not stop the request
		// from being built.
		if (!dummyFile.exists())
		{
			Logs.error(LOG_TAG, "EL ARCHIVO NO EXISTE!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			try
			{
				boolean fileCreated = dummyFile.createNewFile();
				Logs.error(LOG_TAG, "EL ARCHIVO " + (fileCreated ? " se ha creado" : "no se pudo crear"));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		Request request = new Request(result.finalUrl, saveTo);

		request.setPriority(Priority.HIGH);
		// The link id identifies the request and the movie id is its tag. REPLACE_EXISTING lets a
		// new request for the same file take over the existing download.
		request.setIdentifier(link.id);
		request.setTag(movie.movieId);
		request.setDownloadOnEnqueue(true);
		request.setEnqueueAction(EnqueueAction.REPLACE_EXISTING);

		// Headers from the URL result are copied one by one; a null or empty map adds none.
		if (result.headers != null && result.headers.size() > 0)
		{
			for (Map.Entry<String, String> entry : result.headers.entrySet())
			{
				Logs.info(LOG_TAG, "Add header " + entry.getKey());
				request.addHeader(entry.getKey(), entry.getValue());
			}
		}
		return request;
	}

	public static void deleteDownload(Download download)
	{
		// The local file is deleted first, then Fetch removes the download by its id.
		new File(download.getFile()).delete();
		getDownloader().delete(download.getId());
	}

	public static void doStartDownload(int downloadId, UrlResult result, Movie movie, MovieLink link, Func<Download> callback, Func<Error> error)
	{
		try
		{
			Request request = buildRequest(result, movie, link);

			// Replaces the request of the existing download id. The toast is shown as soon as the
			// call returns, before either callback fires.
			getDownloader().updateRequest(downloadId, request, callback, error);

			PromoDialogs.createCustomToast(
				R.layout.talleza_layout_custom_toast,
				R.drawable.ic_action_download_light,
				"Descarga actualizada",
				Toast.LENGTH_SHORT).show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void doQueueDownload(UrlResult result, Movie movie, MovieLink link)
	{
		try
		{
			Request request = buildRequest(result, movie, link);

			// Enqueued with no success or error callbacks. Any exception from building or
			// enqueuing is printed, and no toast is shown.
			DownloadUtils.getDownloader().enqueue(request, null, null);

			PromoDialogs.createCustomToast(
				R.layout.talleza_layout_custom_toast,
				R.drawable.ic_action_download_light,
				Application.getString(R.string.added_to_download_queue),
				Toast.LENGTH_SHORT).show();

			request.getId();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
