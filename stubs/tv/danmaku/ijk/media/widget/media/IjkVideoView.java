// Stand-in for ijkplayer's IjkVideoView widget (not served): no native code is loaded, so both the native and the
// IJK choice play through android.media.MediaPlayer, on a SurfaceView sized by the aspect ratio.
package tv.danmaku.ijk.media.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.PlayerApi;

public class IjkVideoView extends FrameLayout implements PlayerApi {
    /** setCurrentAspectRatio: 0 fit inside, 1 fill (cropped), 2 original size, 3 stretch, 4 16:9, 5 4:3. */
    private int aspectRatio;
    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int seekWhenPrepared;
    private int videoWidth;
    private int videoHeight;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        // The video always renders on a SurfaceView here, whereas ijkplayer's own widget can
        // instead pick a texture-based render view.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
    }

    /** Opens uri with the headers; useNativePlayer is accepted for the caller's choice, both play through MediaPlayer. */
    public void setVideoURI(Uri uri, Map<String, String> headers, boolean useNativePlayer) {
        release(false);
        seekWhenPrepared = 0;
        AndroidMediaPlayer mp = new AndroidMediaPlayer();
        mediaPlayer = mp.mediaPlayer;
        mediaPlayer.setOnPreparedListener(p -> {
            prepared = true;
            videoWidth = p.getVideoWidth();
            videoHeight = p.getVideoHeight();
            requestLayout();
            if (seekWhenPrepared != 0) {
                p.seekTo(seekWhenPrepared);
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (startWhenPrepared) {
                p.start();
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener((p, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        });
        mediaPlayer.setOnCompletionListener(p -> {
            startWhenPrepared = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        });
        mediaPlayer.setOnErrorListener((p, what, extra) -> reportError(mp, what, extra));
        mediaPlayer.setOnInfoListener((p, what, extra) -> onInfoListener != null && onInfoListener.onInfo(mp, what, extra));
        try {
            mediaPlayer.setDataSource(getContext(), uri, headers);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Reported once the caller has set its listeners
            post(() -> reportError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        }
        requestLayout();
    }

    private boolean reportError(IMediaPlayer mp, int what, int extra) {
        startWhenPrepared = false;
        return onErrorListener == null || onErrorListener.onError(mp, what, extra);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void start() {
        if (prepared) {
            mediaPlayer.start();
        }
        startWhenPrepared = true;
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
        startWhenPrepared = false;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public boolean canPause() {
        return prepared;
    }

    /** A stream without a duration (live) can't seek. */
    public boolean canSeekForward() {
        return getDuration() > 0;
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int millis) {
        if (prepared) {
            mediaPlayer.seekTo(millis);
        } else {
            seekWhenPrepared = millis;
        }
    }

    /** Stops and releases the player; nothing plays until another setVideoURI. */
    public void stopPlayback() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
        }
        release(true);
    }

    /** Releases the player and keeps whether start was asked for. */
    public void suspend() {
        release(false);
    }

    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        if (clearTargetState) {
            startWhenPrepared = false;
        }
    }

    /** ffmpeg's options (an rtmp source's, from RtmpSourceResolver): kept, since MediaPlayer has no ffmpeg to take them. */
    public final Map<String, String> options = new HashMap<>();

    @Override
    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    @Override
    public void setOption(int category, String name, long value) {
        setOption(category, name, String.valueOf(value));
    }

    public void setCurrentAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int videoW = width;
        int videoH = height;
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0 && aspectRatio != 3) {
            // The ratio comes from the video's pixel width and height alone, whereas ijkplayer's
            // widget also scales them by the video's sample aspect ratio, which this stub never
            // reads.
            float ratio = aspectRatio == 4 ? 16f / 9 : aspectRatio == 5 ? 4f / 3 : (float) videoWidth / videoHeight;
            if (aspectRatio == 2 && videoWidth <= width && videoHeight <= height) {
                videoW = videoWidth;
                videoH = videoHeight;
            } else if ((ratio > (float) width / height) != (aspectRatio == 1)) {
                videoH = Math.round(width / ratio);
            } else {
                videoW = Math.round(height * ratio);
            }
        }
        surfaceView.measure(MeasureSpec.makeMeasureSpec(videoW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(videoH, MeasureSpec.EXACTLY));
    }
}
