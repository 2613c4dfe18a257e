/*
 * Converts Android Views to JSONObject. serialize also takes a Visitor, whose onVisit receives the
 * view, the serializer and the JSON, and a recursive flag.
 */
package unnamed;

import android.view.View;

import org.json.JSONObject;

public interface JsonViewSerializer {
    JSONObject getJson(View view);

    void serialize(View view, JSONObject json, Visitor visitor, boolean recursive);

    public interface Visitor {
        void onVisit(View view, JsonViewSerializer serializer, JSONObject json);
    }
}
