/*
 * Builds a JSON object of information drawn from an Android Context.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public interface ContextInfoProvider {
    JSONObject buildInfo(Context context);
}
