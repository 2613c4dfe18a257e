/*
 * Listener receiving SongSearchResults on success or an error message on failure, both paired with
 * an id string.
 */
package es.talleza.hardtrick.interfaces;

import es.talleza.hardtrick.core.music.model.SongSearchResults;

public interface OnGetMusicListener {
    void onGetMusic(SongSearchResults searchResults, String id);

    void onGetMusicError(String error, String id);

}
