package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.talleza.utilities.Logs;
import com.talleza.utilities.Threads;

import bsh.Interpreter;

import es.talleza.hardtrick.core.base.Constants;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;
import es.talleza.rescuelib.utils.NetworkHelper;

/**
 * The link resolver ("hardtrick"; the other files also call it UrlLoader, UrlResolver and RealUrlResolver): it asks
 * the module server (Constants.getDomain()) for the BeanShell module of a link and runs it off the UI thread. The
 * module sees activity, url, referrer, returnInterface and, once a web view handed one back, newOriginalUrl; it
 * resolves the link with WebViewProvider, JsWebView or HlsWebServer where it needs them and hands its UrlResult to
 * returnInterface (UrlResultCallback), which calls the listener on the UI thread.
 */
public class HardTrickLoader {
    public static final String TAG = "HardTrick";

    /** What the user was doing with the link when it last failed ("play", "download"...), sent with the next request. */
    public static String action = "";

    public final Interpreter engine = new Interpreter(new BshConsoleAdapter(this));
    public String instanceId = "";
    public String script;
    public boolean stopped;

    public static void setAction(String action) {
        HardTrickLoader.action = action;
    }

    public static boolean isStopped(HardTrickLoader loader) {
        return loader.stopped;
    }

    public static String getInstanceId(HardTrickLoader loader) {
        return loader.instanceId;
    }

    /** Runs the link's module again (off the UI thread), e.g. once a web view gave back newOriginalUrl. */
    public static void evaluateScript(HardTrickLoader loader, Activity activity, String url, String referrer, OnGetUrlListener listener) {
        Threads.run(() -> loader.evaluate(activity, url, referrer, listener));
    }

    /**
     * Resolves a link, given as its id (LinkFormatter.format) or its URL: the listener hears onGetRealUrl, or
     * onGetRealUrlError("no_match") when the link has no module or its module finds no video.
     */
    public void load(Activity activity, String link, OnGetUrlListener listener) {
        instanceId = link;
        String referrer = Constants.getDomain();
        Threads.run(() -> {
            script = NetworkHelper.Get(referrer + "?link=" + Uri.encode(link) + "&action=" + Uri.encode(action));
            evaluate(activity, link, referrer, listener);
        });
    }

    /** No listener call follows. */
    public void stop() {
        stopped = true;
    }

    public void setVariable(String name, Object value) throws Exception {
        engine.set(name, value);
    }

    private void evaluate(Activity activity, String url, String referrer, OnGetUrlListener listener) {
        try {
            if (TextUtils.isEmpty(script)) {
                throw new IllegalStateException("no module for " + url);
            }
            setVariable("activity", activity);
            setVariable("url", url);
            setVariable("referrer", referrer);
            setVariable("returnInterface", new UrlResultCallback(this, listener, url, referrer, activity));
            engine.eval(script);
        } catch (Throwable e) {
            Logs.warn(TAG, String.valueOf(e.getMessage()));
            Threads.runOnUiThread(() -> {
                if (!stopped) {
                    listener.onGetRealUrlError("no_match", instanceId);
                }
            });
        }
    }
}
