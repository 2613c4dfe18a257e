package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;

import com.belbelix.sdk.network.http.ByteArrayHttpBody;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpMethod;
import com.belbelix.sdk.network.http.HttpRequest;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts a batch of events to the endpoint as a JSON array.
 */
public class LogUploader {


    /**
     * Http client, used for making network requests
     */
    @NonNull
    public final HttpClient client;


    /**
     * Remote endpoint, where logs will be send to
     */
    @NonNull
    public final String endpoint;


    /**
     * Constructor
     *
     * @param client   A valid {@link HttpClient} instance
     * @param endpoint Valid string url
     */
    public LogUploader(@NonNull HttpClient client, @NonNull String endpoint) {
        this.client = client;
        this.endpoint = endpoint;
    }

    /**
     * Helper method to convert a list of {@link LogEvent} to {@link org.json.JSONArray}.
     *
     * @param events List of {@link LogEvent} instances.
     * @return Array with JSON objects which are acceptable by the remote server.
     */
    @NonNull
    public static JSONArray toJsonArray(@NonNull List<LogEvent> events) {
        // Events whose toJsonObj() returns null are left out, so the array can be shorter than the
        // list.
        JSONArray array = new JSONArray();
        for (LogEvent event : events) {
            JSONObject jsonObject = event.toJsonObj();
            if (jsonObject != null) {
                array.put(jsonObject);
            }
        }
        return array;
    }

    /**
     * Performs the upload of log events to provided endpoint
     *
     * @param events List of {@link LogEvent} objects. If empty, this method does nothing.
     */
    public void upload(@NonNull List<LogEvent> events) {
        // An empty batch sends no request.
        if (events.isEmpty()) {
            return;
        }
        try {

            HttpRequest.Builder builder = new HttpRequest.Builder()
                    .setHttpMethod(HttpMethod.POST)
                    .setUrl(endpoint)
                    .setBody(
                            new ByteArrayHttpBody(toJsonArray(events).toString(), "application/json")
                    );
            // The response is not checked. An IOException is swallowed and the drained batch is
            // not re-queued, so it is lost while the flush loop continues.
            client.execute(builder.build());
        } catch (IOException ignore) {

        }
    }

}
