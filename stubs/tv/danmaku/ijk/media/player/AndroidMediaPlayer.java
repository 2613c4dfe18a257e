// Stand-in for ijkplayer (not served, no native code): an IMediaPlayer over android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;

public class AndroidMediaPlayer implements IMediaPlayer {
    public final MediaPlayer mediaPlayer = new MediaPlayer();

    @Override
    public void start() {
        mediaPlayer.start();
    }
}
