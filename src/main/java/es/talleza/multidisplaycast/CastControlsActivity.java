/*
 * Remote control screen for media cast through the CastManager singleton. onStart registers this
 * activity as a progress and state listener and onStop removes it, so callbacks can arrive before
 * onResume binds the views; that is why the callbacks null-check fields. onResume closes the
 * screen when no current media with a title exists, and otherwise binds the views and fills them
 * from the CastMedia. Callbacks update position, duration, the play icon and the loader, or finish
 * the screen. Button and seek bar input goes back to CastManager, and the seeking flag pauses
 * position updates during a drag.
 */
package es.talleza.multidisplaycast;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Views;

import unnamed.CastManager;
import unnamed.CastMedia;
import unnamed.CastListener;
import unnamed.HideVolumeTask;
import unnamed.TimeFormatter;

/**
 * The remote player activity allows a user to control the media playback on the remote cast device with a nice GUI.
 */
public class CastControlsActivity extends AppCompatActivity implements CastListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * Infla la vista
     *
     * @param savedInstanceState Recibe el bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the toolbar is set up here; the other view fields stay null until onResume calls
        // bindViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cast_controls);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // A null title leaves the toolbar blank; the media title appears in titleView instead.
        getSupportActionBar().setTitle(null);
    }

    /**
     * Vincula los componentes con los elementos de la vista
     */
    private void bindViews() {
        // Runs on every onResume, so lookups and listener wiring repeat each time; the volume bar
        // gets its listener later, in showMedia.
        titleView = (TextView) findViewById(R.id.movie_title);
        subtitleView = (TextView) findViewById(R.id.movie_subtitle);
        positionView = (TextView) findViewById(R.id.stream_position);
        durationView = (TextView) findViewById(R.id.stream_duration);
        posterView = (ImageView) findViewById(R.id.movie_picture);
        loaderView = findViewById(R.id.loader);
        positionLayer = findViewById(R.id.positionLayer);
        fadeBar = findViewById(R.id.fadeBar);
        stopButton = findViewById(R.id.stop);
        prevButton = findViewById(R.id.prev);
        nextButton = findViewById(R.id.next);
        playButton = (ImageView) findViewById(R.id.play);
        volumeButton = findViewById(R.id.volume);
        volumeLayer = findViewById(R.id.volumeLayer);
        volumeSeekBar = (SeekBar) findViewById(R.id.volumeControl);
        streamSeekBar = (SeekBar) findViewById(R.id.stream_seek_bar);
        // Every seek bar and button event comes back to this activity and is told apart by view
        // id.
        streamSeekBar.setOnSeekBarChangeListener(this);
        stopButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Al Continuar se procede a cargar el Multimedia
     */
    @Override
    public void onResume() {
        super.onResume();

        // With nothing cast, or media without a title, the screen closes before any view is
        // touched. bindViews must run before showMedia, which writes into the bound fields.
        if (CastManager.getInstance().getCurrentMedia() == null || TextUtils.isEmpty(CastManager.getInstance().getCurrentMedia().getTitle())) {
            finish();
        } else {
            bindViews();
            showMedia();
        }
    }


    /**
     * Vincula el multimedia con la vista
     */
    private void showMedia() {

        mediaInfo = CastManager.getInstance().getCurrentMedia();

        if (mediaInfo == null) {
            finish();
            return;
        }

        titleView.setText(mediaInfo.getTitle());
        subtitleView.setText(mediaInfo.getSubtitle());
        // The cover URL is used when it is non-null and non-empty; otherwise the image URL is
        // loaded into posterView.
        Glide.with(this).load(!TextUtils.isEmpty(mediaInfo.getCoverUrl()) ? mediaInfo.getCoverUrl() : mediaInfo.getImageUrl()).into(posterView);

        // Seek controls are only hidden here; a later positive duration can make streamSeekBar
        // visible again, but positionLayer stays gone.
        if (!mediaInfo.isSeekable()) {
            positionLayer.setVisibility(View.GONE);
            streamSeekBar.setVisibility(View.GONE);
        }

        // Without volume support the button loses its listener and clickability and shows the
        // disabled background.
        if (!mediaInfo.isVolumeEnabled()) {
            volumeButton.setOnClickListener(null);
            volumeButton.setClickable(false);
            volumeButton.setBackgroundResource(R.drawable.shape_buttons_disabled);
        } else {
            // Progress is set before this activity is attached as listener, so on a first resume
            // the seeded value never reaches setVolume.
            volumeSeekBar.setProgress(mediaInfo.getVolume());
            volumeSeekBar.setOnSeekBarChangeListener(this);
        }

        // Prev and next are shown only for a playlist; without one their listeners are removed and
        // their visibility is left as the layout defines it.
        if (mediaInfo.hasPlaylist()) {
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        } else {
            prevButton.setOnClickListener(null);
            nextButton.setOnClickListener(null);
        }

    }

    /**
     * Playback end changes nothing here; the screen closes through onSessionEnded, the home
     * button, or state codes 3, 4 and 5.
     */
    @Override
    public void onPlaybackEnded() {

    }

    /**
     * Esconde los controles cuando no podemos hacer seek
     */
    public void hideSeekControls() {
        if (positionLayer != null)
            positionLayer.setVisibility(View.GONE);
        if (streamSeekBar != null)
            streamSeekBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Detaches both seek bar listeners so no seek or volume events reach the activity once it
        // is destroyed.
        if (streamSeekBar != null)
            streamSeekBar.setOnSeekBarChangeListener(null);
        if (volumeSeekBar != null)
            volumeSeekBar.setOnSeekBarChangeListener(null);
        super.onDestroy();
    }

    /**
     * Método para la Action Bar
     *
     * @param item Boton presionado
     * @return el resultado de la implementacion base
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the item still goes to the base class, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Método ciclo de vida al iniciar
     */
    @Override
    public void onStart() {
        super.onStart();
        // Registration here and removal in onStop use the same key, the simple class name, so
        // callbacks arrive only between the two calls.
        CastManager.getInstance().registerProgressListener(getClass().getSimpleName(), this);
        CastManager.getInstance().registerStateListener(getClass().getSimpleName(), this);
    }

    /**
     * Método ciclo de vida al detener
     */
    @Override
    public void onStop() {
        CastManager.getInstance().unregisterProgressListener(getClass().getSimpleName());
        CastManager.getInstance().unregisterStateListener(getClass().getSimpleName());
        super.onStop();
    }

    /**
     * Callback para cuando la sesión cast termina
     */
    @Override
    public void onSessionEnded() {
        finish();
    }

    /**
     * Callback que indica cuando el estado de la sesión cast cambia
     *
     * @param newState nuevo estado
     */
    @Override
    public void onStateChanged(int newState) {
        // Code 1 or 7 fades out a visible loader, 2 shows the play icon, 6 the pause icon, 3 and 4
        // close the screen, 5 shows a toast and closes, and any other code is ignored.
        switch (newState) {
            case 1:
                if (loaderView != null && loaderView.getVisibility() == View.VISIBLE)
                    Views.disappear(loaderView, 300);
                break;
            case 2:
                if (playButton != null)
                    playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
                break;
            case 3:
            case 4:
                finish();
                break;
            case 5:
                SimpleToast.showShort("Contenido no compatible");
                finish();
                break;
            case 6:
                if (playButton != null)
                    playButton.setImageResource(R.drawable.ic_pause_white_36dp);
                break;
            case 7:
                if (loaderView != null && loaderView.getVisibility() == View.VISIBLE)
                    Views.disappear(loaderView, 300);
                break;
            default:
                break;
        }

    }

    /**
     * Callback para cuando cambia la posición
     *
     * @param newPosition posición actual
     */
    @Override
    public void onPositionChanged(long newPosition) {
        // While the user drags the stream bar, remote positions are ignored so they do not move
        // the thumb. A position goes straight into the progress, in the same units as the max.
        if (!seeking && positionView != null && streamSeekBar != null) {
            positionView.setText(TimeFormatter.format(newPosition));
            streamSeekBar.setProgress((int) newPosition);
        }
    }

    /**
     * Callback para cuando cambia la duración
     *
     * @param duration longitud en tiempo del multimedia
     */
    @Override
    public void onDurationChanged(long duration) {
        // Only a positive duration becomes the max, and the max is updated even while seeking.
        // Zero or negative hides both views with INVISIBLE, which keeps their space.
        if (duration > 0) {
            if (streamSeekBar != null)
                streamSeekBar.setMax((int) duration);
            if (!seeking && durationView != null) {
                durationView.setText(TimeFormatter.format(duration));

                if (durationView.getVisibility() != View.VISIBLE) {
                    durationView.setVisibility(View.VISIBLE);
                    // streamSeekBar needs no null check here: a non-null durationView means
                    // bindViews has run, and bindViews assigns both.
                    streamSeekBar.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (durationView != null)
                durationView.setVisibility(View.INVISIBLE);
            if (streamSeekBar != null)
                streamSeekBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Callback para cuando el seek concluye
     */
    @Override
    public void onSeekFinished() {
        // The flag is cleared here rather than on touch release, so position updates stay paused
        // from the release until CastManager reports that the seek is done.
        seeking = false;
    }


    /*******************************************/
    /*                                         */
    /*             LISTENERS                   */
    /*                                         */
    /*******************************************/

    /**
     * SeekBar onProgressChanged Listener
     *
     * @param seekBar  La SeekBar que se esta moviendo
     * @param progress valor del progreso
     * @param fromUser si el cambio viene del usuario
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any bar other than the stream bar is the volume bar. Dragging the stream bar only
        // updates the label, and the seek waits for release. Every volume change is sent at once
        // as progress divided by 100, so 40 becomes 0.4.
        if (seekBar.getId() == R.id.stream_seek_bar) {
            positionView.setText(TimeFormatter.format(progress));
        } else {
            float volume = ((float) seekBar.getProgress() / 100);
            CastManager.getInstance().setVolume(volume);
        }
    }

    /**
     * SeekBar onStartTrackingTouch Listener
     *
     * @param seekBar La SeekBar que se esta moviendo
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Only the stream bar sets seeking, and onSeekFinished clears it.
        if (seekBar.getId() == R.id.stream_seek_bar) {
            seeking = true;
        }
    }

    /**
     * SeekBar onStopTrackingTouch Listener
     *
     * @param seekBar La SeekBar que se estaba moviendo
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.stream_seek_bar) {
            // The seek uses the bar's progress at release. Releasing the volume bar posts
            // HideVolumeTask 1000 ms later on a Handler for the calling thread's looper.
            CastManager.getInstance().seekTo(seekBar.getProgress());
        } else {
            new Handler().postDelayed(new HideVolumeTask(this), 1000);
        }
    }

    /**
     * OnClickListener
     *
     * @param view Vista que genero el evento click
     */
    @Override
    public void onClick(View view) {
        // The volume button toggles volumeLayer and fadeBar together, choosing appear or disappear
        // from volumeLayer's visibility alone.
        int i = view.getId();
        if (i == R.id.stop) {
            CastManager.getInstance().stop();
        } else if (i == R.id.prev) {
            CastManager.getInstance().playPrevious();
        } else if (i == R.id.next) {
            CastManager.getInstance().playNext();
        } else if (i == R.id.play) {
            CastManager.getInstance().playPause();
        } else if (i == R.id.volume) {
            if (volumeLayer.getVisibility() != View.VISIBLE) {
                Views.appear(volumeLayer, 300);
                Views.appear(fadeBar, 300);
            } else {
                Views.disappear(volumeLayer, 300);
                Views.disappear(fadeBar, 300);
            }
        }
    }

    public static View getVolumeLayer(CastControlsActivity activity) {
        return activity.volumeLayer;
    }

    public static View getFadeBar(CastControlsActivity activity) {
        return activity.fadeBar;
    }

    //Propiedades

    public TextView titleView;
    public TextView subtitleView;
    public TextView positionView;
    public TextView durationView;
    public ImageView posterView;
    public View loaderView;
    public View fadeBar;
    public View positionLayer;
    public View stopButton;
    public View prevButton;
    public View nextButton;
    public ImageView playButton;
    public View volumeButton;
    public View volumeLayer;
    public SeekBar volumeSeekBar;
    public SeekBar streamSeekBar;
    public CastMedia mediaInfo;
    /**
     * A boxed Boolean that must never be null, because the callbacks unbox it with !seeking. It is
     * true from a stream bar touch until onSeekFinished.
     */
    public Boolean seeking = false;
}
