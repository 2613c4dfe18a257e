/*
 * Callbacks for buffer updates on a media session and for arriving media chunks.
 */
package unnamed;

public interface DownloadListener2 {
    boolean onBufferUpdate(long milli, MediaSession mediaSession);

    void onChunkAvailable(MediaChunk chunk);
}
