/*
 * Contract for starting a configuration fetch that returns its result as a future.
 */
package unnamed;

import android.content.Context;

public interface ConfigFetcher {
  ResultFuture<FetchedConfig>
  fetchConfig(Context context);
}
