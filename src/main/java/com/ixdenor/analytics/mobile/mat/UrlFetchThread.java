/*
 * Runs a GET of one URL on its own thread, discarding the response and any exception.
 */
package com.ixdenor.analytics.mobile.mat;

public final class UrlFetchThread extends Thread {
    public String url;

    public UrlFetchThread(String str) {
        this.url = str;
    }

    @Override
    public final void run() {
        try {
            NetworkUtils.fetchUrl(this.url);
        } catch (Exception unused) {
        }
    }
}
