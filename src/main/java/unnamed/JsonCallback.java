/*
 * Receives a JSONObject with a boolean flag, reports readiness, and can be reset.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonCallback {
  void onResult(JSONObject jsonObject, boolean flag);
  boolean isReady();
  void reset();
}
