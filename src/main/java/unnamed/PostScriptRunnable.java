/*
 * Runnable that destroys a RequestFilterWebViewClient's web view. It reads the activity, the view
 * and the log tag from that client when it runs, not when it is posted.
 */
package unnamed;

import es.talleza.hardtrick.core.WebViewProvider;

/**
 * Posted by RequestFilterWebViewClient after its script ran in the page (option destroy_on_evaluate): the web view
 * has done its work and is destroyed.
 */
public class PostScriptRunnable implements Runnable {
    public final RequestFilterWebViewClient client;

    public PostScriptRunnable(RequestFilterWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        WebViewProvider.destroyWebView(client.activity, client.webView, client.logTag);
    }
}
