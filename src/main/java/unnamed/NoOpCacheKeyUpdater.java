package unnamed;

import android.support.annotation.NonNull;

import java.security.MessageDigest;

/**
 * An implementation of {@link OptionKey.CacheKeyUpdater} that does nothing (update no data for validating cache keys).
 */
public class NoOpCacheKeyUpdater implements OptionKey.CacheKeyUpdater<Object> {
  /**
   * Leaves the digest untouched, so the secondary key never changes the resulting cache key.
   */
  @Override
  public void a(@NonNull byte[] cacheKey, @NonNull Object secondaryKey, @NonNull MessageDigest messageDigest) { }
}
