/*
 * Callback that receives lyrics text together with a detail string.
 */
package es.talleza.hardtrick.interfaces;

public interface LyricsReturnInterface {

    void returnResult(String lyrics, String detail);
}
