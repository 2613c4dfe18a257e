/*
 * Option sink for an ffmpeg-based player, set before playback; RtmpSourceResolver uses category 1
 * for its rtmp_ options.
 */
package unnamed;

/**
 * A player or transcoder that takes ffmpeg options: category 1 the format's (the source's protocol), 2 the codec's,
 * 4 the player's.
 */
public interface PlayerApi {
    void setOption(int category, String name, String value);

    void setOption(int category, String name, long value);
}
