/*
 * Callback that hands a SongSearchResults object back to its implementer.
 */
package es.talleza.hardtrick.interfaces;

import es.talleza.hardtrick.core.music.model.SongSearchResults;

public interface MusicReturnInterface {
    void returnResult(SongSearchResults urlResult);
}
