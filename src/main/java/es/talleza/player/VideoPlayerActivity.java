/*
 * Runs a full-screen video player on IjkVideoView: launchPlayer packs the stream into intent
 * extras, onCreate binds the overlay views and calls startPlayback, and the player's prepared,
 * info, error and completion callbacks drive the loading indicator, enable touch and notify an
 * optional PlaybackListener. The overlay is shown by displayOverlay and hidden by hideControls,
 * with timed work posted as numbered messages to mHandler. overlayVisible, locked, hideTimeoutMs
 * and gestureAction are the state most methods read and write. Touch drags become seek, volume or
 * brightness changes, and keys map to seeking, play/pause, mute and aspect ratio. Click and seek
 * bar listeners are attached in onResume and removed in onPause, and onStop pauses playback unless
 * background play is on.
 */
package es.talleza.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Views;

import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.media.IjkVideoView;

import unnamed.NavigationListener;
import unnamed.SystemUiListener;
import unnamed.OverlayListener;
import unnamed.PlaybackListener;
import unnamed.DeviceFeatures;
import unnamed.ApiLevelUtils;

/**
 * The activity registers itself as the player's prepared, error, info and completion listener in
 * startPlayback, and as the click listener of the overlay buttons in onResume.
 */
public class VideoPlayerActivity extends AppCompatActivity implements IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, View.OnClickListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener {

    /**
     * Shared preference key for aspectRatioIndex: onCreate reads it with default 0 and
     * cycleAspectRatio writes each new value.
     */
    public static final String VIDEO_RATIO_KEY = "video_ratio";
    public static final String TIPS_SHOWN_KEY = "video_player_tips_shown";
    public static final String TAG = "VideoPlayer";
    /**
     * Values of gestureAction, telling which drag kind owns the current touch; the gesture
     * handlers set it and ACTION_DOWN resets it to ACTION_NONE, so one touch drives at most one
     * kind.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_VOLUME = 1;
    public static final int ACTION_BRIGHTNESS = 2;
    public static final int ACTION_SEEK = 3;
    /**
     * Values of aspectRatioIndex, cycled 0 to 6 by cycleAspectRatio; applyAspectRatio translates
     * them to the video view's own codes, and the two numberings differ.
     */
    public static final int RATIO_BEST_FIT = 0;
    public static final int RATIO_FIT_HORIZONTAL = 1;
    public static final int RATIO_FIT_VERTICAL = 2;
    public static final int RATIO_FILL = 3;
    public static final int RATIO_16_9 = 4;
    public static final int RATIO_4_3 = 5;
    public static final int RATIO_ORIGINAL = 6;
    /**
     * Auto-hide delay that displayOverlay uses while the video plays; NO_TIMEOUT keeps the overlay
     * up until hideControls runs.
     */
    public static final int HIDE_DELAY_MS = 4000;
    public static final int NO_TIMEOUT = -1;
    // Touch gesture zones
    public static final int ZONE_VOLUME = 1;
    public static final int ZONE_BRIGHTNESS = 2;
    public static final int ZONE_SPLIT = 3;
    public ActionBar actionBar;
    //Views
    public IjkVideoView videoView = null;
    public ImageView playButton;
    public SeekBar seekBar;
    public TextView timeText;
    public FrameLayout surfaceFrame;
    public ImageView overlayIcon;
    public View progressOverlay;
    public View buttonsOverlay;
    public TextView infoText;
    public ProgressBar loadingBar;
    public View infoOverlay;
    public View verticalBar;
    public View verticalBarProgress;
    public ImageView lockButton;
    public ImageView sizeButton;
    public TextView lengthText;

    public AudioManager audioManager;
    /**
     * Top of the STREAM_MUSIC range, read once in onCreate; it scales volume drags and is the
     * divisor for the volume percentage.
     */
    public int maxVolume;
    public View rootView;
    public boolean locked = false;
    /**
     * Passed to resolveOrientation: 99 follows every sensor direction, 101 and 102 follow the
     * sensor within landscape or portrait, and other values pin the current orientation;
     * lockScreen and unlockScreen leave orientation alone when it is 100.
     */
    public int orientationMode = 99;
    /**
     * 0 turns every touch into a tap that toggles the overlay; onCreate sets ZONE_SPLIT.
     */
    public int gestureZone = 0;
    /**
     * True from displayOverlay until hideControls; taps, keys and canAutoHide branch on it.
     */
    public boolean overlayVisible;
    /**
     * The view that had focus when hideControls ran; the next displayOverlay refocuses it once and
     * clears it.
     */
    public View savedFocus;
    public boolean showRemaining = false;
    /**
     * 0 means displayOverlay picks the timeout from the play state; any other value sticks across
     * calls, so NO_TIMEOUT set by a pause keeps later showControls calls from auto-hiding until
     * showOverlayWithReset(true) clears it.
     */
    public int hideTimeoutMs = 0;
    public GestureDetectorCompat gestureDetector = null;
    /**
     * Requested orientation captured by lockScreen and reapplied by unlockScreen.
     */
    public int savedOrientation;
    public View.OnLayoutChangeListener layoutChangeListener;
    /**
     * -1 means no system brightness was captured; saveScreenBrightness sets it only when it found
     * automatic mode, and restoreScreenBrightness writes it back.
     */
    public float savedBrightness = -1.f;

    /**
     * Static bridges that hand private members and methods to code outside the class, which
     * receives the activity as an argument.
     */
    public static int updateProgressFrom(VideoPlayerActivity activity) {
        return activity.updateProgress();
    }

    public static void showOverlayFor(VideoPlayerActivity activity, int timeoutMs) {
        activity.displayOverlay(timeoutMs);
    }

    public static boolean setUserSeeking(VideoPlayerActivity activity, boolean seeking) {
        activity.userSeeking = seeking;
        return seeking;
    }

    public static void seekToPosition(VideoPlayerActivity activity, int position) {
        activity.seekTo(position);
    }

    public static void setOverlayReset(VideoPlayerActivity activity, boolean resetOnTouch) {
        activity.showOverlayWithReset(resetOnTouch);
    }

    public static boolean canAutoHideOf(VideoPlayerActivity activity) {
        return activity.canAutoHide();
    }

    public static android.os.Handler getHandler(VideoPlayerActivity activity) {
        return activity.mHandler;
    }

    public static void hideInfo(VideoPlayerActivity activity) {
        activity.hideInfoView();
    }

    public static IjkVideoView getVideoView(VideoPlayerActivity activity) {
        return activity.videoView;
    }

    public static TextView getTimeText(VideoPlayerActivity activity) {
        return activity.timeText;
    }

    public static void applyAspectRatioOf(VideoPlayerActivity activity) {
        activity.applyAspectRatio();
    }

    /**
     * Handler bound to the main looper; the numbered messages that displayOverlay, hideControls
     * and showInfoOverlay post here go to the PlayerMessageHandler callback built with this
     * activity.
     */
    public final android.os.Handler mHandler = new android.os.Handler(
            android.os.Looper.getMainLooper(),
            new unnamed.PlayerMessageHandler(this));


    /**
     * Attached to the seek bar in onResume and removed in onPause.
     */
    public final SeekBar.OnSeekBarChangeListener seekBarListener =
            new unnamed.PlayerSeekBarListener(this);

    /**
     * Set through setUserSeeking; canAutoHide returns false while it is true.
     */
    public boolean userSeeking;
    public NavigationListener navigationListener;
    public OverlayListener overlayListener;
    public boolean muted = false;
    /**
     * Stream volume captured by setMuted when muting and restored when unmuting.
     */
    public int savedVolume;

    public int aspectRatioIndex;
    public ImageView prevButton;
    public ImageView nextButton;

    public SystemUiListener systemUiListener;
    /**
     * Shorter screen side in pixels, computed on the first handled drag and then kept; divisor for
     * the volume and brightness steps and for the 5% drag threshold.
     */
    public int screenSize;
    /**
     * Raw Y at ACTION_DOWN, left in place for the whole touch, so distanceY is the total vertical
     * travel while deltaY restarts after each volume or brightness step.
     */
    public float startY;
    /**
     * -1 marks no reset point; ACTION_UP sets both back, so a later move without ACTION_DOWN gives
     * zero deltas.
     */
    public float startRawX = -1;
    public float startRawY = -1;
    /**
     * Running volume kept as a float so steps smaller than one volume unit add up across moves.
     */
    public float startVolume;
    public int gestureAction;
    /**
     * True until the first brightness drag calls saveScreenBrightness, so the system brightness is
     * captured at most once per activity instance.
     */
    public boolean restoreBrightnessFlag = true;
    /**
     * Set when onStop paused the video; onResume restarts playback and clears it.
     */
    public Boolean resumeOnStart = false;
    /**
     * False until onPrepared, so onTouchEvent ignores every touch before the video is ready.
     */
    public Boolean touchEnabled = false;
    public Boolean backgroundPlayEnabled = false;
    public PlaybackListener playbackListener;
    /**
     * Mirrors the loading bar's visibility; showLoading and hideLoading return early when it
     * already matches, and onKeyDown ignores most keys while it is true.
     */
    public boolean loadingShown;

    /**
     * Launch a player with a stream url
     *
     * @param context context
     * @param title   title
     * @param subtitle subtitle
     * @param uri     uri
     * @param headers uri headers
     * @param useNativePlayer force to use native media player
     */
    public static void launchPlayer(Context context, String title, String subtitle, String uri, HashMap<String, String> headers, boolean useNativePlayer) {
        // These extra keys must match the ones onCreate reads; the headers map travels as a
        // Serializable and comes back through getSerializable.
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("talleza_player_title", title);
        intent.putExtra("talleza_player_subtitle",subtitle);
        intent.putExtra("talleza_player_use_native_android_player", useNativePlayer);
        intent.putExtra("talleza_player_uri", uri);
        intent.putExtra("talleza_player_headers", headers);
        context.startActivity(intent);
    }

    private void seekTo(int timeInMillis) {
        videoView.seekTo(timeInMillis);
    }

    /**
     * SRC_IN replaces each non-null compound drawable's colors with the given color resource while
     * keeping its shape.
     */
    private void tintCompoundDrawables(TextView textView, int colorId) {
        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(), colorId), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        // The result is dereferenced here, in setTitleText and in applySystemUi, so the activity's
        // theme must supply an action bar.
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        rootView = findViewById(R.id.player_root);
        gestureZone = ZONE_SPLIT;
        audioManager = (AudioManager) TallezaUtilities.context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        loadingBar = (ProgressBar) findViewById(R.id.player_overlay_loading);

        // Before API 21 the indeterminate drawable is wrapped through DrawableCompat to take the
        // tint; from 21 a color filter is set directly, both giving playerColor.
        if (Build.VERSION.SDK_INT < 21) {
            Drawable wrapDrawable = DrawableCompat.wrap(loadingBar.getIndeterminateDrawable());
            DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(this, R.color.playerColor));
            loadingBar.setIndeterminateDrawable(DrawableCompat.unwrap(wrapDrawable));
        } else {
            loadingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.playerColor), PorterDuff.Mode.SRC_IN);
        }
        progressOverlay = findViewById(R.id.progress_overlay);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressOverlay.getLayoutParams();
        // On TV or without a navigation bar the progress overlay spans the full width; otherwise
        // it keeps its layout width and is centered.
        if (DeviceFeatures.isTv() || !Views.hasNavigationBar()) {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }
        progressOverlay.setLayoutParams(params);
        buttonsOverlay = findViewById(R.id.player_overlay_buttons);
        seekBar = (SeekBar) findViewById(R.id.player_overlay_seekbar);
        surfaceFrame = (FrameLayout) findViewById(R.id.player_surface_frame);
        timeText = (TextView) findViewById(R.id.player_overlay_time);
        lengthText = (TextView) findViewById(R.id.player_overlay_length);
        infoText = (TextView) findViewById(R.id.player_overlay_textinfo);
        infoOverlay = findViewById(R.id.player_overlay_info);
        verticalBar = findViewById(R.id.verticalbar);
        verticalBarProgress = findViewById(R.id.verticalbar_progress);
        overlayIcon = (ImageView) findViewById(R.id.overlay_icon);
        sizeButton = (ImageView) findViewById(R.id.player_overlay_size);
        // Default 0 is RATIO_BEST_FIT; the value reaches the video view only when applyAspectRatio
        // runs, first from setupVideoSurface after prepare.
        aspectRatioIndex = Preferences.readSharedPreference(VIDEO_RATIO_KEY, 0);

        // With the default mode 99 this requests full sensor rotation.
        setRequestedOrientation(resolveOrientation(orientationMode));

        playButton = (ImageView) findViewById(R.id.player_overlay_play);
        lockButton = (ImageView) findViewById(R.id.lock_overlay_button);
        prevButton = (ImageView) findViewById(R.id.prev_button);
        nextButton = (ImageView) findViewById(R.id.next_button);
        // Read once per creation; onStop and onResume consult it to decide whether to pause and
        // restart.
        backgroundPlayEnabled = Preferences.readSharedPreference("background_play_enabled", false);

        // Playback starts here only when the intent carries a uri; otherwise nothing plays until
        // startPlayback is called directly.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("talleza_player_uri") != null) {
            Bundle bundle = getIntent().getExtras();
            boolean useNativePlayer = bundle.getBoolean("talleza_player_use_native_android_player");
            // The listener is null on this path, so errors fall back to a toast and progress is
            // not reported.
            startPlayback(bundle.getString("talleza_player_uri"), bundle.getString("talleza_player_title"), bundle.getString("talleza_player_subtitle"), (HashMap<String, String>) bundle.getSerializable("talleza_player_headers"), useNativePlayer, null);
        }
    }

    /**
     * Needs onCreate to have run, since it uses actionBar and findViewById, and a non-null uri
     * because of startsWith.
     */
    public void startPlayback(String uri, String title, String subtitle, HashMap<String, String> headers, boolean useNativePlayer, PlaybackListener listener ) {
        this.playbackListener = listener;
        setTitleText(title);
        setSubtitleText(subtitle);
        videoView = ((IjkVideoView) findViewById(R.id.surface_view));
        videoView.setKeepScreenOn(true);
        Uri parsedUri;
        // URIs with the rtmp prefix go through RtmpSourceResolver with the view before being set;
        // others are parsed as given.
        if (uri.startsWith("rtmp")) {
            parsedUri = unnamed.RtmpSourceResolver.resolve(videoView, Uri.parse(uri));
        } else {
            parsedUri = Uri.parse(uri);
        }
        videoView.setVideoURI(parsedUri, headers, useNativePlayer);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnCompletionListener(this);

        // Starts in lean system UI with the loading bar shown; onPrepared or an info event 702 or
        // 10002 hides it.
        applySystemUi(true);
        showLoading();
    }

    public void setSubtitleText(String subTitle) {
        actionBar.setSubtitle(subTitle);
    }

    public void setTitleText(String title) {
        actionBar.setTitle(title);
    }

    public void setNavigationListener(NavigationListener listener) {
        this.navigationListener = listener;
    }

    public void setOverlayListener(OverlayListener overlayListener) {
        this.overlayListener = overlayListener;
    }

    public void setSystemUiListener(SystemUiListener systemUiListener) {
        this.systemUiListener = systemUiListener;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setPrevVisibility(int visibility) {
        prevButton.setVisibility(visibility);
    }

    public void setNextVisibility(int visibility) {
        nextButton.setVisibility(visibility);
    }

    @Override
    public void onStart() {
        super.onStart();
        // -1 means nothing was stored; restoreScreenBrightness stores the window brightness on
        // stop. Stored values below 0.4 start at 0.5, so 0.2 becomes 0.5 while 0.7 stays 0.7.
        float playerBrightness = Preferences.readSharedPreference("brightness_value", -1f);
        if (playerBrightness != -1) {
            setScreenBrightness(playerBrightness < 0.4 ? 0.5f : playerBrightness);
        }
    }

    private void restoreScreenBrightness() {
        // Only when saveScreenBrightness captured automatic mode: the fraction is written back on
        // the 0 to 255 scale (0.5 gives 127) and automatic mode is switched back on.
        if (savedBrightness != -1f) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int) (savedBrightness * 255));
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }

        // -1 means the window has no brightness override, so nothing is stored for onStart.
        float screenBrightness = getWindow().getAttributes().screenBrightness;
        if (screenBrightness != -1f) {
            Preferences.writeSharedPreference("brightness_value", screenBrightness);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy backgroundPlayEnabled " + backgroundPlayEnabled);
        // Nulling the view also makes a late onPrepared skip starting playback.
        if(videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onPause() {
        super.onPause();
        Log.v(TAG, "onpause");
        // Reports the last position before the activity leaves the foreground.
        if (playbackListener != null && videoView != null) {
            playbackListener.onPlaybackProgress(videoView.getCurrentPosition(), videoView.getDuration());
        }
        // The listeners dropped here are reattached in onResume, so each button has this activity
        // as its listener only while resumed.
        hideControls(true);
        seekBar.setOnSeekBarChangeListener(null);
        lockButton.setOnClickListener(null);
        playButton.setOnClickListener(null);
        lengthText.setOnClickListener(null);
        timeText.setOnClickListener(null);
        sizeButton.setOnClickListener(null);
        prevButton.setOnClickListener(null);
        nextButton.setOnClickListener(null);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onStop() {
        super.onStop();
        Log.v(TAG, "onStop backgroundPlayEnabled " + backgroundPlayEnabled);
        if (videoView != null) {
            // With background play on the video keeps running; otherwise it pauses and
            // resumeOnStart tells onResume to restart it.
            if (!backgroundPlayEnabled) {
                videoView.pause();
                resumeOnStart = true;
            }
        }
        // Runs on every stop, so a brightness captured by a drag is handed back to the system when
        // the player leaves the screen.
        restoreScreenBrightness();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logs.verbose(TAG, "onresume backgroundPlayEnabled " + backgroundPlayEnabled);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        lockButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        lengthText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        sizeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        // While locked with mode 99, onResume requests savedOrientation again.
        if (locked && orientationMode == 99) {
            setRequestedOrientation(savedOrientation);
        }
        if (resumeOnStart && videoView != null && !backgroundPlayEnabled) {
            videoView.start();
            resumeOnStart = false;
        }
    }

    private void unlockScreen() {
        // Mode 100 means lockScreen did not touch orientation, so there is nothing to restore.
        if (orientationMode != 100) setRequestedOrientation(savedOrientation);
        showInfoOverlay(R.drawable.ic_lock_open_white_48dp, getString(R.string.unlocked), 1000);
        lockButton.setImageResource(R.drawable.ic_lock_circle);
        timeText.setEnabled(true);
        // The seek bar comes back enabled only if no video is set yet or the video can seek
        // forward.
        seekBar.setEnabled(videoView == null || videoView.canSeekForward());
        lengthText.setEnabled(true);
        sizeButton.setEnabled(true);
        // Forcing overlayVisible false makes showControls take its full show path and make the
        // play and size buttons visible again.
        overlayVisible = false;
        locked = false;
        showControls();
    }

    private void lockScreen() {
        if (orientationMode != 100) {
            // The current request is saved before pinning; from API 18 SCREEN_ORIENTATION_LOCKED
            // holds the present orientation, and older versions compute it through
            // resolveOrientation(100).
            savedOrientation = getRequestedOrientation();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            else
                setRequestedOrientation(resolveOrientation(100));
        }
        showInfoOverlay(R.drawable.ic_lock_outline_white_48dp, getString(R.string.locked), 1000);
        lockButton.setImageResource(R.drawable.ic_locked_circle);
        timeText.setEnabled(false);
        seekBar.setEnabled(false);
        lengthText.setEnabled(false);
        sizeButton.setEnabled(false);
        // Hides at once, and with locked set displayOverlay keeps the play and size buttons hidden
        // until unlockScreen.
        hideControls(true);
        locked = true;
    }

    private void setupVideoSurface() {
        // Tearing down first removes any previously added layout listener, so repeated calls never
        // stack it; the listener object is created once and reused.
        teardownVideoSurface();
        if (layoutChangeListener == null) {
            layoutChangeListener = new unnamed.LayoutChangeListener(this);
        }
        surfaceFrame.addOnLayoutChangeListener(layoutChangeListener);
        applyAspectRatio();
        if (rootView != null) {
            rootView.setKeepScreenOn(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void applyAspectRatio() {
        // Does nothing before startPlayback has set the view.
        if(videoView == null)
            return;
        // BEST_FIT and FIT_HORIZONTAL both map to code 0; an index outside 0 to 6 matches no case
        // and leaves the view's ratio unchanged. Keep this table in step with cycleAspectRatio's
        // labels.
        switch (aspectRatioIndex) {
            case RATIO_BEST_FIT:
            case RATIO_FIT_HORIZONTAL:
                videoView.setCurrentAspectRatio(0);
                break;
            case RATIO_FIT_VERTICAL:
                videoView.setCurrentAspectRatio(1);
                break;
            case RATIO_FILL:
                videoView.setCurrentAspectRatio(3);
                break;
            case RATIO_16_9:
                videoView.setCurrentAspectRatio(4);
                break;
            case RATIO_4_3:
                videoView.setCurrentAspectRatio(5);
                break;
            case RATIO_ORIGINAL:
                videoView.setCurrentAspectRatio(2);
                break;
        }
    }

    private void teardownVideoSurface() {
        if (rootView != null) {
            rootView.setKeepScreenOn(false);
        }
        // onTouchEvent checks the detector for null before using it.
        if (gestureDetector != null) {
            gestureDetector.setOnDoubleTapListener(null);
            gestureDetector = null;
        }
        if (surfaceFrame != null && layoutChangeListener != null) {
            surfaceFrame.removeOnLayoutChangeListener(layoutChangeListener);
        }
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
    }

    public void showControls() {
        showOverlayWithReset(false);
    }

    /**
     * resetOnTouch true clears the sticky hideTimeoutMs so displayOverlay recomputes it from the
     * play state.
     */
    private void showOverlayWithReset(boolean resetOnTouch) {
        if (resetOnTouch) {
            hideTimeoutMs = 0;
        }
        displayOverlay(0);
    }

    /**
     * timeoutMs 0 keeps the current hideTimeoutMs and any other value replaces it; videoView must
     * be non-null because isPlaying is called.
     */
    private void displayOverlay(int timeoutMs) {
        if (overlayListener != null) {
            overlayListener.onOverlayShown();
        }
        if (timeoutMs != 0) {
            hideTimeoutMs = timeoutMs;
        }
        if (hideTimeoutMs == 0) {
            // For example, while playing the overlay auto-hides after 4000 ms, and while paused it
            // stays until hidden.
            hideTimeoutMs = videoView.isPlaying() ? HIDE_DELAY_MS : NO_TIMEOUT;
        }
        // Message 2 is sent on every call, even when the overlay is already visible.
        mHandler.sendEmptyMessage(2);
        // Visibility and system UI change only on the hidden-to-shown transition; when locked the
        // play and size buttons stay hidden.
        if (!overlayVisible) {
            overlayVisible = true;
            if (!locked) {
                playButton.setVisibility(View.VISIBLE);
                if (sizeButton != null) {
                    sizeButton.setVisibility(View.VISIBLE);
                }
            }
            applySystemUi(false);
            progressOverlay.setVisibility(View.VISIBLE);
        }
        // Removing the pending message 1 before posting a new one restarts the countdown, so each
        // call gives the overlay a full timeout from now.
        mHandler.removeMessages(1);
        if (hideTimeoutMs != NO_TIMEOUT) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(1), hideTimeoutMs);
        }
        updatePlayButton();
        if (savedFocus != null) {
            if (savedFocus.isFocusable()) {
                savedFocus.requestFocus();
            }
            savedFocus = null;
        }
    }

    private void updatePlayButton() {
        // When the video cannot pause, the icon is left as it is.
        if (videoView.canPause()) {
            playButton.setImageResource(videoView.isPlaying() ? R.drawable.ic_pause_circle : R.drawable.ic_play_circle);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Do not handle events until the video is prepared
        if (!touchEnabled) return false;
        // In simple-tap mode, and always while locked, a finger lift toggles the overlay and the
        // event is not consumed.
        if (gestureZone == 0 || locked) { // Handle simple tap
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!overlayVisible) {
                    showControls();
                } else {
                    hideControls(true);
                }
            }
            return false;
        }
        // The gesture detector gets the event first
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // For a 1080 by 1920 display screenSize becomes 1080, and it is not recomputed after
        // rotation.
        if (screenSize == 0) screenSize = Math.min(metrics.widthPixels, metrics.heightPixels);
        // deltaY holds the vertical raw movement and deltaX the horizontal one, both measured from
        // the last reset point. With no reset point (-1) both are 0.
        float deltaY = (startRawX != -1 && startRawY != -1) ? event.getRawY() - startRawY : 0;
        float deltaX = (startRawX != -1 && startRawY != -1) ? event.getRawX() - startRawX : 0;
        // With deltaX 0 the float division gives Infinity, or NaN when both are 0. NaN fails coef >
        // 2, so the move takes the seek branch.
        float coef = Math.abs(deltaY / deltaX);
        // Horizontal travel converted to centimetres through xdpi: 320 px at an xdpi of 320 is one
        // inch, 2.54 cm.
        float xgesturesize = ((deltaX / metrics.xdpi) * 2.54f);
        final float distanceY = Math.abs(startY - event.getRawY());
        final float dpi = metrics.xdpi;
        // Vertical travel in inches plus 0.5, doubled and floored at 1, becomes the seek divisor:
        // no vertical travel gives 1, one inch gives 3, cutting the seek to a third.
        final float yChangedReal = (distanceY / dpi + 0.5f);
        final float yChanged = Math.max(1, 2 * yChangedReal);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getRawY();
                startRawY = startY;
                // Volume at touch start, the base that handleVolumeGesture adds its steps to.
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                gestureAction = ACTION_NONE;
                startRawX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a seek has started the touch stays a seek; otherwise coef above 2 (vertical
                // more than twice horizontal) goes to volume or brightness. deltaY 60 with deltaX
                // 20 gives 3, vertical; deltaY 30 with deltaX 20 gives 1.5, seek.
                if (gestureAction == ACTION_SEEK || !(coef > 2)) {
                    // With seek false a move only previews the offset; the seek is committed on
                    // ACTION_UP.
                    handleSeekGesture(Math.round(yChanged), xgesturesize, false);
                } else {
                    // Moves under 5% of screenSize (54 px when it is 1080) return without moving
                    // the reset point, so small moves add up until they pass the threshold.
                    if (Math.abs(deltaY / screenSize) < 0.05) return false;
                    // Moving the reset point after each applied step makes deltaY incremental, and
                    // volume and brightness add these steps up.
                    startRawY = event.getRawY();
                    startRawX = event.getRawX();
                    // The zone test uses the current X because the reset point was just moved
                    // there; at 1920 px wide, X above 1097 drives volume, below 822 brightness,
                    // and the band between drives neither.
                    if (gestureZone == ZONE_VOLUME || (gestureZone == ZONE_SPLIT && (int) startRawX > metrics.widthPixels * 4 / 7)) {
                        handleVolumeGesture(deltaY);
                        hideControls(true);
                    }
                    if (gestureZone == ZONE_BRIGHTNESS || (gestureZone == ZONE_SPLIT && (int) startRawX < metrics.widthPixels * 3 / 7)) {
                        handleBrightnessGesture(deltaY);
                        hideControls(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A touch that started no gesture counts as a tap on the overlay.
                if (gestureAction == ACTION_NONE) {
                    if (!overlayVisible) {
                        showControls();
                    } else {
                        hideControls(true);
                    }
                }
                if (gestureAction == ACTION_SEEK) {
                    // Commits the seek computed from the final deltas of the touch.
                    handleSeekGesture(Math.round(yChanged), xgesturesize, true);
                }
                startRawY = startRawX = -1;
                break;
        }
        // True once a gesture has claimed the touch, false for taps and ignored moves.
        return gestureAction != ACTION_NONE;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button closes the player.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    private void saveScreenBrightness() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        float brightness = lp.screenBrightness;
        // -1 means the window follows the system; 0.6 is the fallback and also the marker the
        // else-if below tests.
        if (brightness == -1) brightness = 0.6f;
        try {
            //We need to be able to write to the settings
            if (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                // In automatic mode the setting is switched to manual and the current system level
                // is kept as a fraction for restoreScreenBrightness; otherwise a fallback of 0.6
                // is replaced by the system level, e.g. 153 of 255 gives 0.6.
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                savedBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
            } else if (brightness == 0.6f) {
                brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
            }
        } catch (Exception e) {
            // If reading or writing the settings fails, the window still gets the fallback or its
            // own value below.
            e.printStackTrace();
        }
        lp.screenBrightness = brightness;
        getWindow().setAttributes(lp);
        // Stops later brightness drags from capturing the system level again.
        restoreBrightnessFlag = false;
    }

    private void setScreenBrightness(float value) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = value;
        getWindow().setAttributes(lp);
    }

    private void adjustBrightness(float delta) {
        int brightnessTextId = R.drawable.omg_action_brightness;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Clamped to 0.01 through 1; for example 0.98 plus 0.05 gives 1, shown as 100%.
        float brightness = Math.min(Math.max(lp.screenBrightness + delta, 0.01f), 1);
        setScreenBrightness(brightness);
        int realBrightness = Math.round(brightness * 100);
        showVerticalInfo(brightnessTextId, realBrightness + "%", 1000, realBrightness);
    }

    private void handleBrightnessGesture(float distanceTouch) {
        // Refused when another gesture already owns this touch.
        if (gestureAction != ACTION_NONE && gestureAction != ACTION_BRIGHTNESS) return;
        if (restoreBrightnessFlag) saveScreenBrightness();
        gestureAction = ACTION_BRIGHTNESS;
        // Upward drags make deltaY negative, so the minus raises brightness: -108 px with
        // screenSize 1080 adds 0.1.
        float delta = -distanceTouch / screenSize;
        adjustBrightness(delta);
    }

    private void handleSeekGesture(int ratio, float distanceTouch, boolean seek) { // Seek (Right or Left move)
        // A zero ratio is treated as 1 so the division below stays defined.
        ratio = (ratio == 0 ? 1 : ratio);
        // Horizontal travel under 1 cm, or a video that cannot seek forward, shows nothing and
        // seeks nothing.
        if (Math.abs(distanceTouch) < 1.0f || !videoView.canSeekForward()) return;
        if (gestureAction != ACTION_NONE && gestureAction != ACTION_SEEK) return;
        gestureAction = ACTION_SEEK;
        long pickedDuration, duration, time;
        duration = videoView.getDuration();
        time = videoView.getCurrentPosition();
        // The offset grows with the fourth power of the drag in centimetres: 2 cm gives 600000 ×
        // 0.0039 + 3000 ≈ 5343 ms, 4 cm gives 40500 ms and 8 cm 603000 ms; signum restores the
        // direction the even power drops.
        double d = (600000d * Math.pow(distanceTouch / 8f, 4) + 3000d);
        d = Math.signum(distanceTouch) * d / ratio;
        pickedDuration = (int) d;
        // Forward offsets stop at the end: at 590000 of 600000 ms a +40500 pick becomes +10000.
        if (pickedDuration > 0 && pickedDuration + time > duration)
            pickedDuration = duration - time;
        // Backward offsets stop at the start: at 5000 ms a -40500 pick becomes -5000.
        if (pickedDuration < 0 && time + pickedDuration < 0) pickedDuration = -time;
        // Seeks only on finger lift and only when the duration is known.
        if (seek && duration > 0) seekTo((int) (time + pickedDuration));
        // With an unknown duration (0 or less) the overlay reports an unseekable stream and the
        // seek bar and length text are hidden.
        if (duration > 0) {
            int infoTextId = R.drawable.omg_action_time;
            String sign = pickedDuration >= 0 ? "+" : "";
            showInfoOverlay(infoTextId,
                    String.format("%s%s (%s)%s", sign, unnamed.TimeFormatter.format(pickedDuration), unnamed.TimeFormatter.format(time + pickedDuration), ""), 50);
            showSeekUi();
        } else {
            showInfoOverlay(R.drawable.omg_action_time, getString(R.string.unseekable_stream), 1000);
            hideSeekUi();
        }
    }

    private void handleVolumeGesture(float distanceTouch) {
        if (gestureAction != ACTION_NONE && gestureAction != ACTION_VOLUME) return;
        // Dragging up the full screenSize raises volume by maxVolume; deltaY is negative going up,
        // hence the minus. startVolume is a float, so fractional steps add up before the int cast
        // truncates. For example, -54 px of 1080 with maxVolume 15 adds 0.75.
        float delta = -(distanceTouch / screenSize) * maxVolume;
        startVolume += delta;
        // Clamped to 0 through maxVolume, with the fraction dropped by the int cast.
        int vol = (int) Math.min(Math.max(startVolume, 0), maxVolume);
        // A zero delta sends no volume change.
        if (delta != 0f) setVolumeLevel(vol);
    }

    private void setVolumeLevel(int vol) {
        // Sets the volume without system UI first; if the stream then reports a different level,
        // it sets it again with FLAG_SHOW_UI so the system volume panel appears.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);

        if (vol != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_SHOW_UI);
        }
        // Also marks the touch as a volume gesture, including when setMuted calls this.
        gestureAction = ACTION_VOLUME;

        // Integer percentage: level 7 of 15 gives 46.
        int realVolume = vol * 100 / maxVolume;
        int volumeTextId = realVolume > 0 ? R.drawable.omg_action_volume : R.drawable.omg_action_volume_off;
        showVerticalInfo(volumeTextId, Integer.toString(realVolume) + "%", 1000, realVolume);
    }

    private void showVerticalInfo(int drawableId, String text, int duration, int barLevel) {
        showInfoOverlay(drawableId,text,duration);
        if (verticalBarProgress == null) { // Vertical progress bar
            return;
        }
        final LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) verticalBarProgress.getLayoutParams();
        // The bar's progress view takes barLevel as its layout weight, so 46% becomes weight 46.
        linearParams.weight = barLevel;
        verticalBarProgress.setLayoutParams(linearParams);
        verticalBar.setVisibility(View.VISIBLE);
    }

    public void showInfoOverlay(int drawableId, String text, int duration) {
        // The vertical bar is hidden on every info message; showVerticalInfo makes it visible
        // again after this call.
        if(verticalBar != null) {
            verticalBar.setVisibility(View.GONE);
        }
        if(overlayIcon != null) {
            // Drawable id 0 hides the icon, as the aspect ratio messages do.
            if (drawableId == 0) {
                overlayIcon.setVisibility(View.GONE);
            } else {
                overlayIcon.setVisibility(View.VISIBLE);
                overlayIcon.setImageResource(drawableId);
            }
        }
        if(infoOverlay != null) {
            infoOverlay.setVisibility(View.VISIBLE);
        }
        infoText.setVisibility(View.VISIBLE);
        infoText.setText(text);
        // Replacing any pending message 3 makes the latest duration the one that counts.
        mHandler.removeMessages(3);
        mHandler.sendEmptyMessageDelayed(3, duration);
    }

    public void hideSeekUi() {
        seekBar.setVisibility(View.INVISIBLE);
        lengthText.setVisibility(View.INVISIBLE);
    }

    public void showSeekUi() {
        seekBar.setVisibility(View.VISIBLE);
        lengthText.setVisibility(View.VISIBLE);
    }

    public void hideControls(boolean hideImmediately) {
        if (overlayVisible) {
            // Removing messages 1 and 2 keeps pending overlay work from firing after the hide.
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
            Log.i(TAG, "remove View!");

            // Saved so displayOverlay can restore focus when the overlay comes back.
            savedFocus = getCurrentFocus();
            // Locked mode always hides at once, without the fade.
            if (hideImmediately || locked) {
                progressOverlay.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.INVISIBLE);
            } else {
                progressOverlay.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                progressOverlay.setVisibility(View.INVISIBLE);
                playButton.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                playButton.setVisibility(View.INVISIBLE);
                if (sizeButton != null) {
                    sizeButton.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                }
            }
            if (sizeButton != null) {
                sizeButton.setVisibility(View.INVISIBLE);
            }
            overlayVisible = false;
            applySystemUi(true);
            if (overlayListener != null) {
                overlayListener.onOverlayHidden();
            }
        } else {
            // Already hidden: a non-immediate call only reapplies the lean system UI.
            if (!hideImmediately) {
                applySystemUi(true);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the button bar's constraints for the new orientation.
        updateOverlayLayout();
    }

    public void updateOverlayLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonsOverlay.getLayoutParams();
        // resolveOrientation(100) reports the orientation the display currently has.
        int ornt = resolveOrientation(100);
        boolean isPortrait = ornt == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || ornt == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        if (isPortrait) {
            // In portrait the buttons sit below the length text; anchor 0 clears the side rules
            // that landscape sets.
            params.addRule(RelativeLayout.BELOW, R.id.player_overlay_length);
            params.addRule(RelativeLayout.RIGHT_OF, 0);
            params.addRule(RelativeLayout.LEFT_OF, 0);
        } else {
            params.addRule(RelativeLayout.BELOW, R.id.player_overlay_seekbar);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.player_overlay_time);
            params.addRule(RelativeLayout.LEFT_OF, R.id.player_overlay_length);
        }
        buttonsOverlay.setLayoutParams(params);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {
        return super.onGenericMotionEvent(ev);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (videoView != null) {
            // Playback starts as soon as the player is prepared; a null view after onDestroy skips
            // all of this.
            mp.start();
            hideLoading();
            setupVideoSurface();
            // Touch gestures work only from here on.
            touchEnabled = true;
            if(playbackListener != null) {
                playbackListener.onPlaybackPrepared();
            }
        }
    }

    public void resetPlayer() {
        if (videoView != null) {
            // Stops only while playing, then suspends and releases the player in every case.
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            videoView.suspend();
            videoView.release(true);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Logs.verbose("Player", "reset Headers");
        // A listener receives the raw codes; without one the user sees a toast.
        if(playbackListener != null) {
            playbackListener.onPlaybackError(what, extra);
        } else {
            SimpleToast.showLong("Ha ocurrido un error reproduciendo el video");
        }
        resetPlayer();
        // Returning true reports the error as handled to the player.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // 10002 and 702 (buffering end) hide the loading indicator, 701 (buffering start) shows it
        if (what == 10002 || what == 702) {
            hideLoading();
        } else if (what == 701) {
            showLoading();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.player_overlay_play) {
            togglePlayPause();
            return;
        } else if (id == R.id.next_button) {
            if(navigationListener != null)
                navigationListener.onNext();
            return;
        } else if (id == R.id.prev_button) {
            if(navigationListener != null)
                navigationListener.onPrevious();
            return;
        } else if (id == R.id.lock_overlay_button) {
            if (locked) unlockScreen();
            else lockScreen();
            return;
        } else if (id == R.id.player_overlay_size) {
            cycleAspectRatio();
            return;
        } else if (id == R.id.player_overlay_length || id == R.id.player_overlay_time) {
            showRemaining = !showRemaining;
            showControls();
        }
    }

    private void requestExit() {
        exitActivity(RESULT_OK);
    }

    private void exitActivity(int resultCode) {
        // Guards against finishing twice.
        if (isFinishing()) return;
        Log.v(TAG, "exit");
        finish();
    }

    private void seekRelative(int deltaTimeMs) {
        // Does nothing for an unknown duration or a video that cannot seek forward; targets before
        // 0 become 0.
        if (videoView.getDuration() <= 0 || !videoView.canSeekForward()) return;
        long target = videoView.getCurrentPosition() + deltaTimeMs;
        if (target < 0) target = 0;
        seekTo((int) target);
        showInfoOverlay(R.drawable.omg_action_time,
                unnamed.TimeFormatter.format(videoView.getCurrentPosition()) + "/" + unnamed.TimeFormatter.format(videoView.getDuration()), 1000);
    }

    public void resumeVideo() {
        videoView.start();
        if (rootView != null)
            rootView.setKeepScreenOn(true);
    }

    public void pauseVideo() {
        videoView.pause();
        //Don't lock the screen if pause
        if (rootView != null)
            rootView.setKeepScreenOn(false);
    }

    private void togglePlayPause() {
        // Does nothing when the video cannot pause.
        if (!videoView.canPause()) return;
        if (videoView.isPlaying()) {
            // Pausing keeps the overlay up with no timeout; resuming gives it 4000 ms.
            pauseVideo();
            displayOverlay(NO_TIMEOUT);
        } else {
            resumeVideo();
            displayOverlay(HIDE_DELAY_MS);
        }
        // Keeps d-pad focus on the play button.
        playButton.requestFocus();
    }

    private void setMuted(boolean shouldBeMuted) {
        muted = shouldBeMuted;
        // The level is captured only when muting, so unmuting restores the last captured level.
        if (muted) savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        setVolumeLevel(muted ? 0 : savedVolume);
    }

    private void toggleMute() {
        setMuted(!muted);
        int iconRes = muted ? R.drawable.omg_action_volume_off : R.drawable.omg_action_volume;
        showInfoOverlay(iconRes, getString(muted ? R.string.sound_off : R.string.sound_on), 1000);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if(playbackListener != null) {
            playbackListener.onPlaybackCompleted();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back keys keep their default handling, even while loading.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
            return super.onKeyDown(keyCode, event);
        }
        // While loading, only the stop keys are handled
        if (loadingShown) {
            if (keyCode == KeyEvent.KEYCODE_S || keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
                requestExit();
                return true;
            }
            return false;
        }
        // Shows or extends the overlay for 4000 ms; since this sets overlayVisible, DPAD_DOWN
        // always finds the overlay visible below and only reaches the break.
        if (overlayVisible || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            displayOverlay(HIDE_DELAY_MS);
        }
        switch (keyCode) {
            // With the overlay hidden the arrows seek 10 s; with it visible each case falls
            // through to the next and ends at the break, reaching the mute check.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!overlayVisible) {
                    seekRelative(-10000);
                    return true;
                }
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!overlayVisible) {
                    seekRelative(+10000);
                    return true;
                }
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (!overlayVisible) {
                    togglePlayPause();
                    return true;
                }
                break;
            // Volume keys reach the mute check: a muted player unmutes and consumes the key,
            // otherwise false leaves the key to the system.
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                break;
            case KeyEvent.KEYCODE_M:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                toggleMute();
                return true;
            case KeyEvent.KEYCODE_A:
            case KeyEvent.KEYCODE_O:
            case KeyEvent.KEYCODE_V:
            case KeyEvent.KEYCODE_BUTTON_Y:
            case KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK:
                cycleAspectRatio();
                return true;
            case KeyEvent.KEYCODE_R:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                seekRelative(-10000);
                return true;
            case KeyEvent.KEYCODE_F:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                seekRelative(10000);
                return true;
            case KeyEvent.KEYCODE_BUTTON_L1:
                seekRelative(-60000);
                return true;
            case KeyEvent.KEYCODE_BUTTON_R1:
                seekRelative(60000);
                return true;
            case KeyEvent.KEYCODE_BUTTON_A:
                // With the progress overlay visible button A is not consumed; otherwise it falls
                // into the play and pause cases.
                if (progressOverlay.getVisibility() == View.VISIBLE) return false;
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                // Media play/pause keeps its default handling; the other keys here toggle
                // playback.
                if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    togglePlayPause();
                    return true;
                }
            case KeyEvent.KEYCODE_S:
            case KeyEvent.KEYCODE_MEDIA_STOP:
                requestExit();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

        // Reached only through the break cases above.
        if (muted) {
            toggleMute();
            return true;
        }
        return false;
    }

    private void cycleAspectRatio() {
        // Steps through 0 to 6 and wraps, so 6 goes back to 0.
        if (aspectRatioIndex < 6) {
            aspectRatioIndex++;
        } else {
            aspectRatioIndex = 0;
        }
        Logs.verbose(TAG, "mCurrentSize " + aspectRatioIndex);
        applyAspectRatio();
        // Applies the ratio, then shows its label without an icon.
        switch (aspectRatioIndex) {

            case RATIO_BEST_FIT:
                showInfoOverlay(0, getString(R.string.surface_best_fit), 1000);
                break;
            case RATIO_16_9:
                showInfoOverlay(0, "16:9", 1000);
                break;
            case RATIO_FIT_HORIZONTAL:
                showInfoOverlay(0, getString(R.string.surface_fit_horizontal), 1000);
                break;
            case RATIO_ORIGINAL:
                showInfoOverlay(0, getString(R.string.surface_original), 1000);
                break;
            case RATIO_FIT_VERTICAL:
                showInfoOverlay(0, getString(R.string.surface_fit_vertical), 1000);
                break;
            case RATIO_FILL:
                showInfoOverlay(0, getString(R.string.surface_fill), 1000);
                break;
            case RATIO_4_3:
                showInfoOverlay(0, "4:3", 1000);
                break;
        }
        // Stored for the next onCreate, then the overlay is reshown.
        Preferences.writeSharedPreference(VIDEO_RATIO_KEY, aspectRatioIndex);
        showControls();
    }

    public void showLoading() {
        if (loadingShown) {
            return;
        }
        loadingShown = true;
        loadingBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        if (!loadingShown) {
            return;
        }
        loadingShown = false;
        loadingBar.setVisibility(View.INVISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void applySystemUi(boolean lean) {
        // Layout stable and fullscreen flags are set in both modes.
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int navigationBar;
        // The full UI with action bar appears only when not lean and not locked, so a locked
        // player always stays lean.
        if (!lean && !locked) {
            if (systemUiListener != null)
                systemUiListener.onSystemUiShown();
            actionBar.show();
            navigationBar = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        } else {
            actionBar.hide();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            navigationBar = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            // Unless DeviceFeatures.hasCombBar() is true, the navigation bar is hidden, with
            // immersive mode from KitKat and the status bar flag from Jelly Bean.
            if (!DeviceFeatures.hasCombBar()) {
                navigationBar |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                if (ApiLevelUtils.isKitKatOrLater()) {
                    // Enable immersive mode
                    visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                }
                if (ApiLevelUtils.isJellyBeanOrLater()) {
                    visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
            }
            if (systemUiListener != null)
                systemUiListener.onSystemUiHidden();
        }
        // Navigation flags are added only on devices that have a navigation bar.
        int flags = Views.hasNavigationBar() ? visibility | navigationBar : visibility;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    private int getDisplayRotation() {
        final Display display = ((WindowManager) TallezaUtilities.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        try {
            Class<?> displayClass = display.getClass();
            // Calls getRotation through reflection; any failure returns 0, which equals
            // Surface.ROTATION_0.
            return (Integer) displayClass.getDeclaredMethod("getRotation").invoke(display);
        } catch (Exception e) {
            return 0;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public int resolveOrientation(int orientation) {
        // 99, 101 and 102 map to fixed sensor modes; any other value falls to the default case and
        // yields the current orientation.
        switch (orientation) {
            case 99:
                if (ApiLevelUtils.isGingerbreadOrLater()) {
                    return ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
                } else {
                    return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                }
            case 101:
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            case 102:
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            default:
                final Display display = ((WindowManager) TallezaUtilities.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int rotation = getDisplayRotation();
                // A rotation of 90 or 270 swaps the current shape against the natural one: a
                // portrait phone turned 90 is wide, so the test is false, the portrait branch runs
                // and ROTATION_90 gives LANDSCAPE.
                boolean defaultWide = display.getWidth() > display.getHeight();
                boolean reverseDirection = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
                if (reverseDirection ? !defaultWide : defaultWide) {
                    /* Device natural orientation is landscape */
                    switch (rotation) {
                        case Surface.ROTATION_0:
                            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        case Surface.ROTATION_90:
                            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        case Surface.ROTATION_180:
                            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        case Surface.ROTATION_270:
                            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        default:
                            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }
                } else {
                    /* Device natural orientation is portrait */
                    switch (rotation) {
                        case Surface.ROTATION_0:
                            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        case Surface.ROTATION_90:
                            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        case Surface.ROTATION_180:
                            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        case Surface.ROTATION_270:
                            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        default:
                            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }
                }
        }
    }

    private void hideInfoView() {
        if (infoOverlay != null && infoOverlay.getVisibility() == View.VISIBLE) {
            infoOverlay.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            infoOverlay.setVisibility(View.INVISIBLE);
        }
    }

    private boolean canAutoHide() {
        // True only when the user is not dragging the seek bar, the overlay is visible and the
        // video plays.
        return !userSeeking && overlayVisible && videoView.isPlaying();
    }

    private int updateProgress() {
        showSeekUi();
        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        // The seek bar's maximum is the duration, so progress is in milliseconds; the listener
        // hears the position on every call.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        if (playbackListener != null) {
            playbackListener.onPlaybackProgress(position, duration);
        }
        // Negative positions leave the time text unchanged.
        if (position >= 0) {
            timeText.setText(unnamed.TimeFormatter.format(position));
        }
        // A known duration shows the total or, with showRemaining, the rest: at 150000 of 600000
        // ms it formats 450000 after a minus and a no-break space; an unknown duration hides the
        // seek UI.
        if (duration > 0) {
            lengthText.setText(showRemaining && duration > 0 ? "-\u00A0" + unnamed.TimeFormatter.format(duration - position) : unnamed.TimeFormatter.format(duration));
        } else {
            hideSeekUi();
        }
        return position;
    }

    public IjkVideoView getVideoSurface() {
        return videoView;
    }
}
