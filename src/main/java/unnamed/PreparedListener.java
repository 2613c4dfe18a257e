/*
 * Handles the player's prepared event for an IjkVideoView, reading and writing its fields only
 * through static accessors. It passes in the current time, writes the value 2 through e, notifies
 * the listener returned by i and enables the control returned by k if present. It also stores the
 * player's video width and height and seeks to a nonzero position from l. Afterwards it either
 * starts playback or shows the control, depending on the stored size, the view returned by c, and
 * whether o returns 3.
 */
package unnamed;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.media.IjkVideoView;

public class PreparedListener implements IMediaPlayer.OnPreparedListener {
    public final IjkVideoView videoView;

    public PreparedListener(IjkVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        IjkVideoView.a(videoView, System.currentTimeMillis());
        if (IjkVideoView.f(videoView) != null) {
            IjkVideoView.f(videoView).e(IjkVideoView.g(videoView) - IjkVideoView.h(videoView));
        }
        IjkVideoView.e(videoView, 2);
        if (IjkVideoView.i(videoView) != null) {
            IjkVideoView.i(videoView).onPrepared(IjkVideoView.j(videoView));
        }
        if (IjkVideoView.k(videoView) != null)
            IjkVideoView.k(videoView).setEnabled(true);
        IjkVideoView.a(videoView, mp.getVideoWidth());
        IjkVideoView.b(videoView, mp.getVideoHeight());

        int seekToPosition = IjkVideoView.l(videoView);
        // A position of zero means no seek is issued.
        if (seekToPosition != 0)
            videoView.seekTo(seekToPosition);
        // If either stored dimension is zero, this block is skipped, and only the start check in
        // the else branch runs.
        if (IjkVideoView.a(videoView) != 0 && IjkVideoView.b(videoView) != 0) {
            if (IjkVideoView.c(videoView) != null) {
                IjkVideoView.c(videoView).setVideoSize(IjkVideoView.a(videoView), IjkVideoView.b(videoView));
                IjkVideoView.c(videoView).setVideoSampleAspectRatio(IjkVideoView.d(videoView), IjkVideoView.e(videoView));
                // Starting or showing happens only when c's a() is false, or when m and n equal
                // the stored width and height; otherwise this call does nothing further.
                if (!IjkVideoView.c(videoView).a()
                        || IjkVideoView.m(videoView) == IjkVideoView.a(videoView) && IjkVideoView.n(videoView) == IjkVideoView.b(videoView)) {
                    if (IjkVideoView.o(videoView) == 3) {
                        videoView.start();
                        if (IjkVideoView.k(videoView) != null) {
                            IjkVideoView.k(videoView).show();
                        }
                    } else if (!videoView.isPlaying() && (seekToPosition != 0 || videoView.getCurrentPosition() > 0)) {
                        if (IjkVideoView.k(videoView) != null) {
                            IjkVideoView.k(videoView).show(0);
                        }
                    }
                }
            }
        } else {
            if (IjkVideoView.o(videoView) == 3) {
                videoView.start();
            }
        }
    }
}
