/*
 * Gson type token capturing HashMap<String, Integer>, so a JSON map deserializes with Integer
 * values.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class PopularityMapToken extends TypeToken<HashMap<String, Integer>> {
}
