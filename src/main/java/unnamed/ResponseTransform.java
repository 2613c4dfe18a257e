/*
 * Maps a FastJsonResponse result to another value of the same type.
 */
package unnamed;

import com.google.android.gms.common.server.response.FastJsonResponse;

public interface ResponseTransform<T extends FastJsonResponse> {
    T transform(T result);
}
