/*
 * Loads a Bitmap from a URL string on a worker thread. http and https URLs go through a fresh
 * HttpClient and are decoded only for 2xx replies, while content and file URIs are opened through
 * the ContentResolver. The bitmap is kept in a volatile field for getResult, and a null outcome
 * makes load throw IOException. cancelLoad only sets a flag read back by isLoadCanceled.
 */
package com.belbelix.sdk.network;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpRequest;
import com.belbelix.sdk.network.http.HttpResponse;
import com.belbelix.sdk.network.http.ResponseContent;
import com.belbelix.sdk.network.http.ResponseContentFactory;
import com.belbelix.sdk.utils.IOUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@Keep
public class ImageLoadable implements Loader.Loadable {

    @NonNull
    public final Context context;
    @NonNull
    public final String url;

    public volatile boolean isCanceled;

    @Nullable
    public volatile Bitmap result;

    public ImageLoadable(@NonNull Context context, @NonNull String url) {
        this.context = context;
        this.url = url;
    }

    @Nullable
    public Bitmap getResult() {
        return result;
    }

    @Override
    public void cancelLoad() {
        isCanceled = true;
    }

    @Override
    public boolean isLoadCanceled() {
        return isCanceled;
    }

    @Override
    @WorkerThread
    public void load() throws IOException, InterruptedException {
        Uri uri = Uri.parse(url);

        // The scheme decides the loader. A URI whose scheme is neither http(s) nor content or
        // file, such as data:, skips both branches and ends in the IOException below.
        if (HttpBitmapLoader.isHttpUri(uri)) {
            result = HttpBitmapLoader.loadHttp(uri);
        } else if (LocalBitmapLoader.isLocalUri(uri)) {
            result = LocalBitmapLoader.loadLocal(context, uri);
        }

        // One message covers every null case: a non-2xx HTTP reply, a decoder returning null, a
        // null local stream or an unsupported scheme.
        if (result == null) {
            throw new IOException("Failed to decode stream.");
        }
    }

    @VisibleForTesting
    static class BitmapContentFactory implements ResponseContentFactory<Bitmap> {

        public BitmapContentFactory() {

        }

        @NonNull
        @Override
        public ResponseContent<Bitmap> create(int httpCode,
                                              @NonNull InputStream is) {
            return new BitmapContent(httpCode, is);
        }

        private static final class BitmapContent implements ResponseContent<Bitmap> {

            @Nullable
            public final Bitmap bitmap;

            @Nullable
            @Override
            public Bitmap getContent() {
                return bitmap;
            }

            private BitmapContent(int httpCode, @NonNull InputStream is) {
                // Only 2xx bodies are decoded. A 404 or 500 reply yields a null bitmap, which load
                // reports as an IOException instead of decoding an error page.
                if (httpCode >= 200 && httpCode < 300) {
                    bitmap = BitmapDecoder.decodeSafely(is);
                } else {
                    bitmap = null;
                }
            }
        }
    }

    @VisibleForTesting
    static final class HttpBitmapLoader {

        @VisibleForTesting
        public static boolean isHttpUri(@NonNull Uri uri) {
            String scheme = uri.getScheme();
            return "http".equals(scheme) || "https".equals(scheme);
        }

        @Nullable
        public static Bitmap loadHttp(@NonNull Uri uri) throws IOException {
            // Each call creates its own HttpClient rather than sharing one.
            HttpClient httpClient = new HttpClient(false);
            HttpRequest request = new HttpRequest.Builder().
                    setUrl(uri.toString()).
                    build();

            HttpResponse response = httpClient.execute(request, new BitmapContentFactory());

            return response.getContent();
        }
    }

    @VisibleForTesting
    static final class LocalBitmapLoader {

        @VisibleForTesting
        public static boolean isLocalUri(@NonNull Uri uri) {
            return ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) ||
                    ContentResolver.SCHEME_FILE.equals(uri.getScheme());
        }

        @Nullable
        @VisibleForTesting
        public static Bitmap loadLocal(@NonNull Context context,
                                       @NonNull Uri uri) throws FileNotFoundException {
            InputStream inputStream = null;

            try {
                // openInputStream throws FileNotFoundException for a missing file or entry, which
                // passes out of load as an IOException; it can also return null, which is treated
                // as no bitmap.
                inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    return BitmapDecoder.decodeSafely(inputStream);
                }

                return null;
            } finally {
                // Closing in finally releases the stream even when decoding throws.
                IOUtils.closeQuietly(inputStream);
            }
        }
    }
}
