/*
 * Serves media to cast receivers through an HTTP server built per host, and hands out URLs that
 * point at it. Intent extras carry a JSON map of request headers, which is kept in a field and
 * passed both to new servers and to a running one. Each path given to buildUrl is added to the
 * server's sources and encoded into the URL, so the server must exist before URLs are built.
 */
package es.talleza.player.cast;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import com.talleza.utilities.Logs;

import fi.iki.elonen.NanoHTTPD;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;

import unnamed.CastTranscodeBinder;
import com.google.gson.Gson;
import unnamed.HlsCastServer;
import unnamed.HeadersTypeToken;

public class CastTranscodeService extends AbsCastHttpService {


	public HashMap<String, String> headers;

	public CastTranscodeService() {
		super("CastTranscodeService");
	}

	/**
	 * Sends two service intents in order, the stop action first and the close action second.
	 */
	public static void stopAll(Context context) {
		Intent intent = new Intent(context, CastTranscodeService.class);
		intent.setAction(AbsCastHttpService.ACTION_STOP);
		context.startService(intent);

		intent = new Intent(context, CastTranscodeService.class);
		intent.setAction(AbsCastHttpService.ACTION_CLOSE);
		context.startService(intent);
	}

	@Override
	public IBinder createBinder() {
		return new CastTranscodeBinder(this);
	}

	@Override
	public NanoHTTPD createServer(String host) {

		return new HlsCastServer(host, 0, headers);

	}

	@Override
	public void handleIntent(Intent intent) {
		// The headers are parsed before the action runs, so a server started by this same intent is
		// built with them; a server that already runs takes them for its next requests.
		Logs.verbose("CAST_TEST","Handle intent");
		if (intent != null && intent.getExtras() != null) {
			final Type itemType = new HeadersTypeToken(this).getType();
			// A missing "headers" extra yields a null string, which Gson turns into a null map,
			// clearing any earlier headers.
			headers = new Gson().fromJson(intent.getExtras().getString("headers"), itemType);
			Logs.verbose("CastTranscodeService", new Gson().toJson(headers));
			if (server != null) {
				((HlsCastServer) server).headers = headers;
			}
		}
		super.handleIntent(intent);
	}

	public String buildUrl(String path) {

		String host = getIpAddress();
		int port = getPort();
		String url = null;
		// With no address or a zero port, no URL is built and null is returned.
		if (host != null && port != 0) {
			Logs.info("CAST_TEST","Path "+path);
			((HlsCastServer) server).sources.add(path);
			try {
				// URL-safe Base64 without line breaks keeps the whole path inside one URL segment,
				// followed by a fixed file name.
				url = "http://" + host + ":" + port + "/" + Base64.encodeToString(path.getBytes("UTF-8"),
						Base64.URL_SAFE | Base64.NO_WRAP) + "/" + "live.mp4";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// An empty string, unlike null, marks an encoding failure.
				url="";
			}
		}
		return url;
	}
}
