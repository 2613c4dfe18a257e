/*
 * A parcelable request that calls a single callback URL through the given HttpClient and treats a
 * 4xx or 5xx status as an IOException. Only the url crosses a parcel. Its value comes from setUrl,
 * or from the parcel constructor that CREATOR uses. An empty or null url is logged and skipped
 * without error.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpRequest;
import com.belbelix.sdk.network.http.HttpResponse;
import com.belbelix.sdk.utils.ParcelUtils;

import java.io.IOException;

public class CallbackReportRequest extends Request implements Parcelable {

    @NonNull
    public static final CallbackReportRequestCreator CREATOR = new CallbackReportRequestCreator();

    /**
     * Null until setUrl is called or a parcel is read. While null or empty, execute sends nothing.
     */
    @Nullable
    public String url;

    public CallbackReportRequest() {
        // no-op
    }

    private CallbackReportRequest(@NonNull final Parcel in) {
        // Must read exactly what writeToParcel writes: one string, which may be null.
        this.url = ParcelUtils.readString(in);
    }

    @NonNull
    public CallbackReportRequest setUrl(@NonNull String url) {
        this.url = url;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        ParcelUtils.writeString(dest, this.url);
    }

    @Override
    public void execute(@NonNull Context context, @NonNull HttpClient httpClient) throws IOException {

        // Returns normally rather than throwing, so a missing url completes the request instead of
        // reporting an I/O failure.
        if (TextUtils.isEmpty(url)) {
            Logger.warn("CallbackReportRequest | [url] is empty");
            return;
        }

        Logger.debug("CallbackReportRequest | Triggering callback url [" + url + "]");

        final HttpRequest httpRequest = new HttpRequest.Builder()
                .setUrl(url)
                .build();

        final HttpResponse httpResponse = httpClient.execute(httpRequest);

        final int statusCode = httpResponse.getStatusCode();

        Logger.debug("CallbackReportRequest | Callback url [" + url + "], statusCode [" + httpResponse.getStatusCode() + "]");

        // Only 4xx and 5xx codes fail, and any lower status counts as success. The IOException
        // makes a server error look to callers like a transport error.
        if (statusCode >= 400) {
            throw new IOException("Server response status is: " + statusCode);
        }
    }

    static class CallbackReportRequestCreator implements Creator<CallbackReportRequest> {

        @Override
        public CallbackReportRequest createFromParcel(@NonNull Parcel in) {
            // Goes through the private constructor, so the url is read in the same order it was
            // written.
            return new CallbackReportRequest(in);
        }

        @Override
        public CallbackReportRequest[] newArray(int size) {
            return new CallbackReportRequest[size];
        }
    }
}
