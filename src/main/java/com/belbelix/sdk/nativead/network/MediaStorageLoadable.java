package com.belbelix.sdk.nativead.network;

import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.nativead.utils.MediaStorage;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpRequest;
import com.belbelix.sdk.network.http.ResponseContent;
import com.belbelix.sdk.network.http.ResponseContentFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads and stores the specified url onto the {@link MediaStorage}
 */
@SuppressWarnings("WeakerAccess")
@Keep
public class MediaStorageLoadable implements Loader.Loadable {

    @NonNull
    public final MediaStorage mediaStorage;
    @NonNull
    public final String url;
    /**
     * Written by load on the worker thread and read through getResult from other threads. It is
     * volatile so the written path is visible to those readers.
     */
    @Nullable
    public volatile String result;
    /**
     * Volatile because cancelLoad and isLoadCanceled may run on a different thread than load. load
     * itself never reads this flag.
     */
    public volatile boolean isCanceled;

    /**
     * Creates a {@link MediaStorageLoadable} for loading the provided file url
     *
     * @param mediaStorage the storage to save the files
     * @param fileUrl      url of the file to load and save
     */
    public MediaStorageLoadable(@NonNull MediaStorage mediaStorage, @NonNull String fileUrl) {
        this.mediaStorage = mediaStorage;
        this.url = fileUrl;
    }

    /**
     * @return the path where the file is saved
     */
    @Nullable
    public String getResult() {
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

    @WorkerThread
    @Override
    public void load() throws IOException, InterruptedException {
        final Uri fileUri = Uri.parse(url);
        if (MediaStorageDownloader.isHttpUri(fileUri)) {
            result = MediaStorageDownloader.download(mediaStorage, fileUri);
        }
        // result stays null for any non-http(s) url and for a non-2xx response. Both cases end in
        // this IOException, so a normal return means a saved path is available.
        if (result == null) {
            throw new IOException("Failed to decode stream.");
        }
    }

    /**
     * Handles requesting, downloading and storing the provided file url.
     */
    @VisibleForTesting
    static final class MediaStorageDownloader {

        /**
         * Checks if the provided {@link Uri} scheme is http or https.
         *
         * @param uri to check
         * @return true if scheme is `http` or `https` else false
         */
        @VisibleForTesting
        public static boolean isHttpUri(@NonNull Uri uri) {
            final String scheme = uri.getScheme();
            // The comparison is case-sensitive. A null scheme, as in a relative url, is rejected
            // without an exception.
            return "http".equals(scheme) || "https".equals(scheme);
        }

        /**
         * Downloads and returns the path that the file is stored
         *
         * @param mediaStorage the storage to save the files
         * @param fileUri      to download
         * @return the path where the url is saved to
         * @throws IOException when any error occurs during {@link HttpClient#execute}
         */
        @Nullable
        @VisibleForTesting
        public static String download(@NonNull MediaStorage mediaStorage, @NonNull Uri fileUri) throws IOException {
            final HttpClient httpClient = new HttpClient(false);
            final String fileUrl = fileUri.toString();
            final ResponseContent<String> response = httpClient.execute(new HttpRequest.Builder().setUrl(fileUrl).build(),
                    new MediaStorageResponseFactory(mediaStorage, fileUrl));
            // Null when the response status was outside 200–299, otherwise the path storage.save
            // returned.
            return response.getContent();
        }
    }

    @VisibleForTesting
    static final class MediaStorageResponseFactory implements ResponseContentFactory<String> {

        @NonNull
        public final MediaStorage storage;
        @NonNull
        public final String url;

        /**
         * Constructs a factory for storing the file contents and returns the stored path
         *
         * @param storage used to store the provided stream
         * @param fileUrl of the file stream
         */
        @VisibleForTesting
        public MediaStorageResponseFactory(@NonNull MediaStorage storage, @NonNull String fileUrl) {
            this.storage = storage;
            this.url = fileUrl;
        }

        @SuppressWarnings("ConstantConditions")
        @NonNull
        @Override
        public ResponseContent<String> create(int statusCode, @NonNull InputStream contentStream) throws IOException {
            // The stored path is computed as soon as the response object is constructed, so the
            // stream is consumed inside this call.
            return new MediaStorageResponseContent(storage, url, statusCode, contentStream);
        }


        @SuppressWarnings("WeakerAccess")
        private static final class MediaStorageResponseContent implements ResponseContent<String> {

            @Nullable
            public final String content;//where the media file is stored

            private MediaStorageResponseContent(@NonNull MediaStorage storage, @NonNull String url,
                                                int statusCode, @NonNull InputStream stream) throws IOException {
                // Only 2xx responses are handed to storage.save. Other status codes leave content
                // null without reading the stream.
                this.content = statusCode >= 200 && statusCode < 300
                        ? storage.save(stream, url)
                        : null;
            }

            @Nullable
            public String getSavedPath() {
                return content;
            }

            @Nullable
            @Override
            public String getContent() {
                return getSavedPath();
            }
        }
    }
}
