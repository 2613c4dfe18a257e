/*
 * An overlay row of sound, fullscreen and replay controls, inflated from a layout and built
 * through ButtonPanelBuilder, which supplies optional listeners and a scheduler on the main
 * looper. Each setting is shown by one button of a pair, and tapping it asks the listener for the
 * opposite setting. show() fades the panel in and starts the scheduler, whose tick fades it out
 * again. hide() and showReplay() stop the scheduler, and detaching from the window stops and
 * destroys it.
 */
package com.belbelix.sdk.nativead.vast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.belbelix.sdk.nativead.R;
import com.belbelix.sdk.vast.player.TinyScheduler;

@SuppressLint("ViewConstructor")
public class ButtonPanelView extends LinearLayout {

    @NonNull
    public final View soundOnButton;

    @NonNull
    public final View soundOffButton;

    @NonNull
    public final View fullscreenOnButton;

    @NonNull
    public final View fullscreenOffButton;

    @NonNull
    public final View replayButton;

    /**
     * Created per panel in build(). Its tick is the only automatic path to fadeOut.
     */
    @NonNull
    public final TinyScheduler scheduler;

    interface SoundListener {
        void onSoundOnClicked();
        void onSoundOffClicked();
    }

    interface FullscreenListener {
        void onFullscreenOnClicked();
        void onFullscreenOffClicked();
    }

    interface ReplayListener {
        void onReplayClicked();
    }

    /**
     * Listeners left unset stay null, and their buttons then do nothing when tapped.
     */
    static class ButtonPanelBuilder {

        @Nullable
        public SoundListener soundListener;
        @Nullable
        public FullscreenListener fullscreenListener;
        @Nullable
        public ReplayListener replayListener;

        public ButtonPanelBuilder() {
        }

        @NonNull
        public ButtonPanelBuilder setSoundListener(@Nullable SoundListener listener) {
            this.soundListener = listener;
            return this;
        }

        @NonNull
        public ButtonPanelBuilder setFullscreenListener(@Nullable FullscreenListener listener) {
            this.fullscreenListener = listener;
            return this;
        }

        @NonNull
        public ButtonPanelBuilder setReplayListener(@Nullable ReplayListener listener) {
            this.replayListener = listener;
            return this;
        }

        @NonNull
        public ButtonPanelView build(@NonNull Context context) {
            // The handler is bound to the main looper, so anything posted through it runs on the
            // UI thread.
            final TinyScheduler tinyScheduler = new TinyScheduler(
                    new Handler(Looper.getMainLooper()), 3000L);
            final ButtonPanelView buttonPanelView = new ButtonPanelView(context, tinyScheduler, soundListener,
                    fullscreenListener, replayListener);

            buttonPanelView.setOrientation(HORIZONTAL);
            buttonPanelView.setBaselineAligned(false);
            return buttonPanelView;
        }
    }

    private ButtonPanelView(@NonNull Context context, @NonNull TinyScheduler scheduler,
                            @Nullable final SoundListener soundListener,
                            @Nullable final FullscreenListener fullscreenListener,
                            @Nullable final ReplayListener replayListener) {
        super(context);
        // Inflating with this panel as root attaches the layout's children to it, which is why the
        // findViewById calls below find the buttons.
        inflate(context, R.layout.avo_nativead_vast_button_panel, this);

        this.scheduler = scheduler;
        this.scheduler.setListener(new TinyScheduler.Listener() {
            @Override
            public void onTick() {
                fadeOut();
            }
        });
        replayButton = findViewById(R.id.avo_nativead_vast_replay);
        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                if (replayListener != null) {
                    replayListener.onReplayClicked();
                }
            }
        });

        soundOnButton = findViewById(R.id.avo_nativead_vast_sound_on);
        // The sound-on button is shown while volume is full (see updateSoundButtons), so tapping
        // it asks to mute.
        soundOnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                if (soundListener != null) {
                    soundListener.onSoundOffClicked();
                }
            }
        });

        soundOffButton = findViewById(R.id.avo_nativead_vast_sound_off);
        // Shown whenever volume is not full, so tapping it asks for full volume.
        soundOffButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                if (soundListener != null) {
                    soundListener.onSoundOnClicked();
                }
            }
        });

        fullscreenOnButton = findViewById(R.id.avo_nativead_vast_fullscreen_on);
        // Shown only when not in fullscreen (see updateButtons), so tapping it requests
        // fullscreen.
        fullscreenOnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                if (fullscreenListener != null) {
                    fullscreenListener.onFullscreenOnClicked();
                }
            }
        });

        fullscreenOffButton = findViewById(R.id.avo_nativead_vast_fullscreen_off);
        // Shown only in fullscreen, so tapping it asks to leave.
        fullscreenOffButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                if (fullscreenListener != null) {
                    fullscreenListener.onFullscreenOffClicked();
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The scheduler belongs to this panel alone, so it is released here rather than by the
        // view's owner.
        scheduler.stop();
        scheduler.destroy();
    }

    public void show() {
        fadeIn();
        scheduler.start();
    }

    public void hide() {
        fadeOut();
        // Stopping the scheduler as well ends the automatic fade cycle that show() started.
        scheduler.stop();
    }

    public void updateButtons(boolean isFullVolume, boolean isFullscreen) {
        // INVISIBLE hides the replay button but keeps its space in the layout.
        replayButton.setVisibility(INVISIBLE);
        updateSoundButtons(isFullVolume);
        if (isFullscreen) {
            fullscreenOnButton.setVisibility(GONE);
            fullscreenOffButton.setVisibility(VISIBLE);
        } else {
            fullscreenOnButton.setVisibility(VISIBLE);
            fullscreenOffButton.setVisibility(GONE);
        }

        // Ends with show(), so every update also brings the panel in and restarts the automatic
        // fade-out.
        show();
    }

    public void showReplay(boolean isFullVolume) {
        // The scheduler is stopped first and not restarted. After completion the panel stays up
        // with the replay button until something else hides it.
        scheduler.stop();
        updateSoundButtons(isFullVolume);
        replayButton.setVisibility(VISIBLE);

        fadeIn();
    }

    public void updateSoundButtons(boolean isFullVolume) {
        if (isFullVolume) {
            soundOnButton.setVisibility(VISIBLE);
            soundOffButton.setVisibility(GONE);
        } else {
            soundOnButton.setVisibility(GONE);
            soundOffButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Fades to full opacity over 200 ms. Visibility becomes VISIBLE only when the animation ends.
     */
    private void fadeIn() {
        animate()
                .alpha(1f)
                .setDuration(200L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        ButtonPanelView.this.setVisibility(View.VISIBLE);
                    }
                })
                .start();
    }

    /**
     * Fades out over 500 ms, then sets GONE so the hidden panel takes no layout space and gets no
     * taps.
     */
    private void fadeOut() {
        animate()
                .alpha(0f)
                .setDuration(500L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        ButtonPanelView.this.setVisibility(View.GONE);
                    }
                })
                .start();
    }
}
