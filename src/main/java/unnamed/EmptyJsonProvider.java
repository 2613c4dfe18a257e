package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * {@link ContextInfoProvider} that returns an empty JSONObject.
 */
@KeepAnnotation2
public final class EmptyJsonProvider implements ContextInfoProvider {
  /**
   * Ignores context and returns a new object on each call.
   */
  @Override public final JSONObject buildInfo(Context context) {
    return new JSONObject();
  }
}
