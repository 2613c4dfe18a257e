/*
 * Holds one log record: a level, a message and a metadata map stamped with its creation time. It
 * is turned into the JSON object that LogUploader sends. Numbers are stored as they are, other
 * values as strings, and null values are skipped.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEvent {


    @NonNull
    @VisibleForTesting
    public final String message;

    @NonNull
    @VisibleForTesting
    public final String level;

    @NonNull
    @VisibleForTesting
    public final Map<String, Object> meta;


    public LogEvent(@NonNull String level, @NonNull String message) {
        this.level = level;
        this.message = message;
        this.meta = new HashMap<>();
        // The timestamp goes through the Number overload, so it stays a long in the JSON rather
        // than becoming a string.
        addMeta("timestamp", System.currentTimeMillis());
    }

    public void addExtraMeta(@Nullable String... meta) {
        if (meta != null) {
            // Reads the array as key/value pairs. For example, {"a","1","b"} stores a=1 and
            // extra=b.
            for (int i = 0, length = meta.length; i < length; i += 2) {
                if (i + 1 < length) {
                    addMeta(meta[i], meta[i + 1]);
                } else {
                    // Odd number of values: the last one has no key and is stored under "extra".
                    addMeta("extra", meta[i]);
                }
            }
        }
    }

    public void addMeta(@NonNull String key, @NonNull Number value) {
        this.meta.put(key, value);
    }

    public void addMeta(@NonNull String key, @Nullable Object value) {
        if (value != null) {
            // Storing toString means any non-number value appears in the JSON as a string.
            this.meta.put(key, value.toString());
        }
    }

    public void addMeta(@NonNull Map<String, Object> meta) {
        // Entries whose key already exists replace the earlier value, the timestamp included.
        this.meta.putAll(meta);
    }

    public void addThrowableMeta(@Nullable Throwable throwable) {
        if (throwable != null) {
            this.addMeta("stacktrace", Log.getStackTraceString(throwable));
        }
    }


    @Nullable
    public JSONObject toJsonObj() {
        try {
            JSONObject object = new JSONObject();
            object.put("level", level);
            object.put("message", message);
            object.put("service", "ANDROID");
            object.put("meta", new JSONObject(meta));
            return object;
        } catch (JSONException ignore) {
            // ignore because this should never happen
        }
        // Reached only when a put throws JSONException; LogUploader.toJsonArray skips null
        // results.
        return null;
    }
}
