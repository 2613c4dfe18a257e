/*
 * Contract for turning a JSONObject into a ParsedObject subtype, aided by a ResponseParser.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser<T extends ParsedObject> {

  T parse(ResponseParser parser, JSONObject obj)
      throws JSONException, InterruptedException, ExecutionException;
}
