/*
 * Callback that takes a string key and a string-keyed map and returns any object.
 */
package unnamed;

import java.util.Map;

public interface MapFunction {
    Object invoke(String key, Map<String, Object> map);
}
