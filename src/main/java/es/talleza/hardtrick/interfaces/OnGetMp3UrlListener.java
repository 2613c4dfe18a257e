/*
 * Listener receiving a URL or an error message, each paired with an id.
 */
package es.talleza.hardtrick.interfaces;

/**
 * Callbacks
 */
public interface OnGetMp3UrlListener {
    void onGetRealUrl(String url, String id);

    void onGetRealUrlError(String error, String id);
}
