// Stand-in for fetch2 (not served): the settings of a Fetch instance.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import okhttp3.OkHttpClient;

public class FetchConfiguration {
    final Context context;
    boolean logging;
    int concurrentLimit = 1;
    String namespace = "fetch";
    boolean retryOnNetworkGain;
    long progressInterval = 2000;
    boolean autoStart = true;
    /**
     * fetch2 defaults to its HttpURLConnection downloader. This stub always goes through OkHttp,
     * with a new default OkHttpClient for each configuration.
     */
    OkHttpDownloader downloader = new OkHttpDownloader(new OkHttpClient());
    NetworkType networkType = NetworkType.ALL;

    FetchConfiguration(Context context) {
        this.context = context.getApplicationContext();
    }

    public static class Builder {
        private final FetchConfiguration config;

        public Builder(Context context) {
            config = new FetchConfiguration(context);
        }

        public Builder enableLogging(boolean enabled) {
            config.logging = enabled;
            return this;
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            config.concurrentLimit = limit;
            return this;
        }

        /** Names the store of the downloads: instances of one namespace share their downloads. */
        public Builder setNamespace(String namespace) {
            config.namespace = namespace;
            return this;
        }

        /** Downloads that failed on the network start again when a network comes back. */
        public Builder enableRetryOnNetworkGain(boolean enabled) {
            config.retryOnNetworkGain = enabled;
            return this;
        }

        public Builder setProgressReportingInterval(long millis) {
            config.progressInterval = millis;
            return this;
        }

        /** Downloads left queued or running by an earlier instance start when the instance is made. */
        public Builder enableAutoStart(boolean enabled) {
            config.autoStart = enabled;
            return this;
        }

        public Builder setHttpDownloader(OkHttpDownloader downloader) {
            config.downloader = downloader;
            return this;
        }

        public Builder setGlobalNetworkType(NetworkType networkType) {
            config.networkType = networkType;
            return this;
        }

        public FetchConfiguration build() {
            return config;
        }
    }
}
