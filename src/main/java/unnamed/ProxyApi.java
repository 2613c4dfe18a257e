/*
 * Declares two asynchronous calls made through an ApiClient: sending a ProxyRequest and loading a
 * header. Each returns a PendingResult whose nested result type exposes the response or the header
 * string once the call completes.
 */
package unnamed;

import com.google.android.gms.auth.api.proxy.ProxyRequest;
import com.google.android.gms.auth.api.proxy.ProxyResponse;

@KeepAnnotation
public interface ProxyApi {

    @KeepAnnotation
    PendingResult<ProxyResult> performProxyRequest(ApiClient apiClient, ProxyRequest proxyRequest);

    @KeepAnnotation
    PendingResult<SpatulaHeaderResult> loadSpatulaHeader(ApiClient apiClient);

    @KeepAnnotation
    interface SpatulaHeaderResult extends Result {
        @KeepAnnotation
        String getHeader();
    }

    @KeepAnnotation
    interface ProxyResult extends Result {
        @KeepAnnotation
        ProxyResponse getProxyResponse();
    }

}
