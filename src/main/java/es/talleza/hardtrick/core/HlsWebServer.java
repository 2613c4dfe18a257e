/*
 * Local HTTP server that proxies one HLS stream. getFinalUrl stores a UrlResult and returns a
 * local link to /htproxy/; serve then answers playlist requests by fetching the stored playlist
 * with the stored headers, and segment requests by building a segment URL from a template and
 * streaming it back. Each proxied request calls waitServer, which replaces the Timer running
 * WaitTimeoutTask. getFinalUrl must run before serve can return content, and extra_params must
 * hold tsBaseUrl, tsParams and serverTimeOutInSeconds.
 */
package es.talleza.hardtrick.core;

import android.net.Uri;

import com.talleza.utilities.HttpUtils;
import com.talleza.utilities.Logs;

import es.talleza.rescuelib.utils.NetworkHelper;

import fi.iki.elonen.NanoHTTPD;

import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.WaitTimeoutTask;

public class HlsWebServer extends NanoHTTPD {
  public static final String TAG = "HlsWebServer";
  public UrlResult urlResult;
  public int port = 0;
  public Timer timer;
  public TimerTask timerTask;

  public HlsWebServer(int port) {
    super(port);
    this.port = port;
  }

  private Response get404() {
    return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/html", "<h1>No encontrado</h1>" + "El recurso no se encuentra disponible");
  }

  private Response get500() {
    return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/html", "<h1>500 Internal Server Error</h1>" + "No se ha podido procesar la request");
  }

  public static HlsWebServer getInstance(int port) {
    return new HlsWebServer(port);
  }

  private synchronized void stopTimer() {

    if (this.timer != null) {
      this.timer.cancel();
      this.timer.purge();
    }
  }

  public String getFinalUrl(UrlResult urlResult) {
    this.urlResult = urlResult;
    String url = "http://" + HttpUtils.getLocalIpAddress(true) + ":" + this.getListeningPort()
        + "/htproxy/?url=" + Uri.encode(this.urlResult.hls_url);
    return url;
  }

  @Override
  public Response serve(IHTTPSession session) {
    try {
      if (session.getUri().contains("/htproxy/")) {
        // Until getFinalUrl has stored a result, every request gets 404.
        if (urlResult != null) {
          // Every proxied request reschedules the timeout task, so it first fires only after
          // serverTimeOutInSeconds with no requests.
          waitServer("serve");

          HashMap<String, String> headers = urlResult.headers != null ? urlResult.headers : new HashMap<>();
          if (session.getParameters() != null && session.getParameters().containsKey("url")) {

            String url = Uri.decode(session.getParameters().get("url").get(0)).replace("#proxy", "");
            // Only the stored playlist is served; both sides are decoded and stripped of "#proxy"
            // before comparing, so any other url parameter gets 404.
            if (urlResult.hls_url == null || !url.equals(Uri.decode(urlResult.hls_url).replace("#proxy", ""))) {
              return get404();
            }
            String result = NetworkHelper.Get(url, headers);
            Response resp = newFixedLengthResponse(Response.Status.OK, "application/vnd.apple.mpegurl", result);
            resp.addHeader("Access-Control-Allow-Origin", "*");
            return resp;
          } else {
            // Segment request: the path minus "/htproxy/" is the segment name, e.g.
            // "/htproxy/seg1.ts" gives "seg1.ts", then each replaces entry rewrites it in map
            // order.
            String url = session.getUri().replace("/htproxy/", "").trim();
            if (urlResult.replaces != null && urlResult.replaces.size() > 0) {
              for (Map.Entry<String, String> entry : urlResult.replaces.entrySet()) {
                url = url.replace(entry.getKey(), entry.getValue());
              }
            }
            String tsUrl = urlResult.extra_params.get("tsBaseUrl");
            tsUrl = tsUrl.replace("__TS__", url).replace("__PARAMS__", urlResult.extra_params.get("tsParams"));

            try {
              URL tsurl = new URL(tsUrl);
              URLConnection connection = tsurl.openConnection();
              for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
              }

              // The upstream body is streamed in chunks, never buffered in full.
              Response resp = newChunkedResponse(Response.Status.OK, "video/mp2t", connection.getInputStream());
              resp.addHeader("Access-Control-Allow-Origin", "*");
              return resp;
            } catch (Exception e) {
              e.printStackTrace();
            }
            return get500();
          }
        } else {
          return get404();
        }

      } else {
        return get404();
      }


    } catch (Exception e) {
      e.printStackTrace();
      return get500();
    }
  }

  public void startServer() {
    // Starts only when not yet started or with no bound port; stop() first cancels the timer and
    // any old socket, then wasStarted() is polled every 100 ms, giving up after about 2.5 s.
    if (!wasStarted() || getListeningPort() == -1) {
      getInstance(port);
      long begin = System.currentTimeMillis();
      try {
        stop();
        start();
        Thread.sleep(100);
        while (!wasStarted()) {
          Thread.sleep(100);
          long end = System.currentTimeMillis();
          long diff = end - begin;
          if (diff > 2500) {
            Logs.error("HlsWebServer", "could not start server");
            break;
          }
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void stop() {
    // The timer is cancelled before the socket closes.
    this.stopTimer();
    super.stop();
    Logs.error("HlsWebServer", "STOP");
  }

  public synchronized void waitServer(String from) {
    Logs.info("HlsWebServer", "waitServer [" + from + "]");
    this.stopTimer();
    this.timerTask = new WaitTimeoutTask(this);
    this.timer = new Timer();
    // Seconds to milliseconds, e.g. "30" gives 30000, used as both first delay and repeat period;
    // a missing key makes parseInt throw.
    long serverTimeOut = Integer.parseInt(this.urlResult.extra_params.get("serverTimeOutInSeconds")) * 1000;
    this.timer.schedule(this.timerTask, serverTimeOut, serverTimeOut);
  }


}
