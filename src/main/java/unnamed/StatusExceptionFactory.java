package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Single abstract method, so lambdas or method references can implement it.
 */
@KeepAnnotation
public interface StatusExceptionFactory {
  /**
   * Creates an {@link Exception} with the information.
   */
  Exception createException(Status status);
}
