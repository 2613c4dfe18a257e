/*
 * Listener receiving a UrlResult with an id, or an error string without one.
 */
package es.talleza.hardtrick.interfaces;

import es.talleza.hardtrick.core.UrlResult;

public interface OnGetVideoUrlListener {
    void onGetRealUrl(UrlResult url, String id);

    void onGetRealUrlError(String error);

}
