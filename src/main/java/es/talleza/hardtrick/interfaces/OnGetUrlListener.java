/*
 * Listener receiving a UrlResult with its id and provider name, or an error with an id.
 */
package es.talleza.hardtrick.interfaces;

import es.talleza.hardtrick.core.UrlResult;

public interface OnGetUrlListener {
    void onGetRealUrl(UrlResult url, String id, String providerName);

    void onGetRealUrlError(String error, String id);

}
