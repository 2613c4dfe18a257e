/*
 * Loads the dynamic layout template for one ad unit on a worker thread, trying TemplateCache first
 * and the network second. A valid cached template is used directly. Otherwise fetchRemote makes
 * sure a handshake has run and takes the template URL from AdUnitStorage. It then sends a
 * conditional GET with the cached ETag, stamps the reply with its ETag and Cache-Control expiry,
 * saves it and publishes it. If the fetch fails with an IOException, a cached template that still
 * has a layout is used instead; callers read the outcome through getResult.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.json2view.DynamicLayoutTemplate;
import com.belbelix.sdk.json2view.TemplateCache;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpRequest;
import com.belbelix.sdk.network.http.HttpResponse;
import com.belbelix.sdk.network.http.ResponseContent;
import com.belbelix.sdk.network.http.ResponseContentFactory;
import com.belbelix.sdk.utils.CacheControl;
import com.belbelix.sdk.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;

public class DynamicLayoutTemplateLoadable implements Loader.Loadable {

    @NonNull
    public final Context context;

    @NonNull
    public final String adUnitId;

    @NonNull
    public final AdUnitStorage storage;

    @NonNull
    public final HandshakeCall handshake;

    @NonNull
    public final HttpClient httpClient;

    /**
     * Set by cancelLoad and reported back through isLoadCanceled.
     */
    public volatile boolean cancelled;
    /**
     * Written on the loading thread and read through getResult from another, hence volatile; it is
     * set only on the success paths of load.
     */
    public volatile DynamicLayoutTemplate template;

    public DynamicLayoutTemplateLoadable(@NonNull Context context,
                                         @NonNull String adUnitId,
                                         @NonNull AdUnitStorage storage,
                                         @NonNull HandshakeCall handshake,
                                         @NonNull HttpClient httpClient) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.storage = storage;
        this.handshake = handshake;
        this.httpClient = httpClient;
    }

    @Nullable
    public DynamicLayoutTemplate getResult() {
        return template;
    }

    @Override
    public void cancelLoad() {
        cancelled = true;
    }

    @Override
    public boolean isLoadCanceled() {
        return cancelled;
    }

    @Override
    @WorkerThread
    public void load() throws IOException, InterruptedException {
        final DynamicLayoutTemplate cached = TemplateCache.load(context, adUnitId);

        // An expired or otherwise invalid cached entry is kept rather than discarded. It still
        // supplies the ETag for the request and is the fallback if the network fails.
        if (cached != null && cached.isValid()) {
            // use item from cache
            template = cached;
            return;
        }

        try {
            // load remote if missing or invalid
            fetchRemote(cached == null ? null : cached.getETag());
        } catch (IOException e) {
            // fetch failed, use the cached item if it has a layout
            if (cached != null && cached.hasLayout()) {
                template = cached;
                return;
            }

            // there is no usable cached item, propagate error
            throw e;
        }
    }

    private void fetchRemote(@Nullable String etag) throws IOException {
        // The template URL comes from stored handshake settings, so a handshake runs first when
        // storage has no valid one. Any IOException from it reaches load's cache fallback like
        // other fetch failures.
        if (!storage.hasValidHandshake()) {
            handshake.execute(context);
        }

        final DynamicLayoutTemplate settings = storage.getDynamicLayoutTemplate();
        if (settings == null) {
            // Like the other checks here, this raises an IOException, so load can still fall back
            // to a cached layout.
            throw new IOException("Failed to load dynamic layout template: url is empty");
        }

        final String url = settings.getUrl();
        // If-None-Match carries the cached ETag so the server can tell whether the copy is
        // current; with no cached entry the value passed is null.
        final HttpRequest request = new HttpRequest.Builder()
                .addHeader("If-None-Match", etag)
                .setUrl(url)
                .build();

        final HttpResponse<DynamicLayoutTemplate> response = httpClient.execute(
                request, new TemplateContentFactory(url));
        final DynamicLayoutTemplate loaded = response.getContent();
        if (loaded == null) {
            throw new IOException("Failed to load dynamic layout template");
        }

        // The Cache-Control header sets the new expiration and the ETag header is kept for the
        // next conditional request. The parsed template is rebuilt because its builder set only
        // the URL and layouts.
        final CacheControl cacheControl = new CacheControl.Builder(response.getHeader("Cache-Control")).build();

        final DynamicLayoutTemplate fresh = loaded.newBuilder()
                .setETag(response.getHeader("ETag"))
                .setExpiration(cacheControl.getExpirationMillis())
                .build();

        // An invalid rebuilt template is neither saved nor published, and the IOException sends
        // load to the cached fallback.
        if (fresh == null || !fresh.isValid()) {
            throw new IOException("Failed to load dynamic layout template");
        }

        TemplateCache.save(context, adUnitId, fresh);

        this.template = fresh;
    }

    private static class TemplateContentFactory implements ResponseContentFactory<DynamicLayoutTemplate> {

        @NonNull
        public final String url;

        private TemplateContentFactory(@NonNull String url) {
            this.url = url;
        }

        @NonNull
        @Override
        public ResponseContent<DynamicLayoutTemplate> create(int httpCode,
                                                             @NonNull InputStream is) throws IOException {
            return new TemplateContent(is, url);
        }

        private static final class TemplateContent implements ResponseContent<DynamicLayoutTemplate> {

            @Nullable
            public final DynamicLayoutTemplate template;

            private TemplateContent(@NonNull InputStream is,
                                    @NonNull String url) throws IOException {
                // The whole body is read into memory and decoded as UTF-8, then parsed as a JSON
                // array of layouts tagged with the request URL; the HTTP status code passed to
                // create is not consulted.
                final String string = new String(IOUtils.toByteArray(is), Charset.forName("UTF-8"));
                try {
                    template = new DynamicLayoutTemplate.Builder()
                            .setUrl(url)
                            .addLayouts(new JSONArray(string))
                            .build();
                } catch (JSONException e) {
                    // Malformed JSON is rethrown as an IOException so it follows the same cache
                    // fallback path as a network error.
                    throw new IOException(e);
                }
            }

            @Nullable
            @Override
            public DynamicLayoutTemplate getContent() {
                return template;
            }
        }
    }
}
