// Stand-in for fetch2's OkHttp downloader (not served): Fetch makes its HTTP requests with this client.
package com.tonyodev.fetch2okhttp;

import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpDownloader {
    private final OkHttpClient client;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    /** A GET of url with the download's headers; from > 0 asks only for the bytes from there on. */
    public Call newCall(String url, Map<String, String> headers, long from) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        if (from > 0) {
            builder.header("Range", "bytes=" + from + "-");
        }
        // Only builds the Call, which Fetch executes and reads. fetch2's OkHttpDownloader carries
        // out the request itself.
        return client.newCall(builder.build());
    }
}
