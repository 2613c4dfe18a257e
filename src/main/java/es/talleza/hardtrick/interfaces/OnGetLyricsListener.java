/*
 * Listener receiving lyrics by url, title and subtitle, or an error with an id.
 */
package es.talleza.hardtrick.interfaces;

/**
 * Callbacks
 */
public interface OnGetLyricsListener {
    void onGetLyrics(String url, String title, String subtitle);

    void onGetLyricsError(String error, String id);
}
