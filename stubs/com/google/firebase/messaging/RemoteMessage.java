// Stand-in for Firebase Cloud Messaging (not served): a message handed to the service by a test or the start command.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final String to;
    private final Map<String, String> data = new HashMap<>();

    /** "from" and "to" address the message; every other string in the bundle is its data. */
    public RemoteMessage(Bundle bundle) {
        from = bundle.getString("from");
        to = bundle.getString("to");
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Real data also omits google.* keys, collapse_key and message_type; here only from
            // and to are held out.
            if (!key.equals("from") && !key.equals("to") && value instanceof String) {
                data.put(key, (String) value);
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Map<String, String> getData() {
        return data;
    }
}
