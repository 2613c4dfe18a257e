/*
 * Close flag for a pool, paired with the lock object to hold while reading or writing it.
 */
package unnamed;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.GuardedBy;

@KeepAnnotation2
@ParametersAreNonnullByDefault
public final class PoolState {

  public final Object poolLock = new Object();

  @GuardedBy("mPoolLock")
  public boolean closed = false;
}
