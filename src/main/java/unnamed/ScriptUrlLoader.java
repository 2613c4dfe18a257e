/*
 * Evaluates a stored script for one video URL on the resolver's script engine. The script is read
 * from ExpirablePreferences under the URL, combined with a configuration parameter by
 * ComparatorScript.compose, and evaluated. Any exception in those last steps is logged and passed
 * to ScriptErrorReporter on the UI thread.
 */
package unnamed;

import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.Threads;

import es.talleza.hardtrick.interfaces.OnGetUrlListener;

public class ScriptUrlLoader implements Runnable {
    public final UrlResolver resolver;
    public final OnGetUrlListener listener;
    public final String videoUrl;

    public ScriptUrlLoader(UrlResolver resolver, String videoUrl, OnGetUrlListener listener) {
        this.resolver = resolver;
        this.videoUrl = videoUrl;
        this.listener = listener;
    }

    public void run() {
        // The concatenation turns the URL into the key, so a null URL reads the key "null". This
        // read sits outside the try, so its failures propagate out of run.
        String script = ExpirablePreferences.read("" + this.videoUrl, "");
        try {
            String empiricalString = TallezaUtilities.getConfigurationParam();
            UrlResolver.getEngine(this.resolver).eval(ComparatorScript.compose(empiricalString, script));
        } catch (Exception e) {
            Logs.warn(UrlResolver.getTag(this.resolver), e.getMessage());
            e.printStackTrace();
            Threads.runOnUiThread(new ScriptErrorReporter(this, e));
        }
    }
}
