/*
 * A TimerTask whose run only calls server.stop on the timer's thread; cancelling it before it
 * fires keeps the proxy running.
 */
package unnamed;

import es.talleza.hardtrick.core.HlsWebServer;

/**
 * Scheduled by HlsWebServer.waitServer on each request: when no request came for serverTimeOutInSeconds, the proxy
 * stops.
 */
public class WaitTimeoutTask extends java.util.TimerTask {
    public final HlsWebServer server;

    public WaitTimeoutTask(HlsWebServer server) {
        this.server = server;
    }

    @Override
    public void run() {
        server.stop();
    }
}
