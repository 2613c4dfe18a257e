/*
 * Records the time each seek completes on the IjkVideoView it was built with.
 */
package unnamed;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.media.IjkVideoView;

public class SeekCompleteListener implements IMediaPlayer.OnSeekCompleteListener {
    public SeekCompleteListener(IjkVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        videoView.SeekTime=System.currentTimeMillis();
        // The listener is optional; when set, it gets the difference between this completion time
        // and the view's BufferTime.
        if (videoView.listener != null)
            videoView.listener.onSeekDuration(videoView.SeekTime - videoView.BufferTime);
    }

    public final IjkVideoView videoView;
}
