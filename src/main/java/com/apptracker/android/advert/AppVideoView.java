/*
 * Video player view that remembers where playback paused so it can continue from that point, and
 * keeps the skip time taken from its ad plus an optional MediaPlayer reference. onPause stores the
 * current position before pausing, onResume seeks back to it before starting, and start clears
 * restartPending.
 */
package com.apptracker.android.advert;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.apptracker.android.module.AppAd;
import com.apptracker.android.nativead.ATViewWatcher;
import com.apptracker.android.nativead.template.ATNativeAdView;
import com.apptracker.android.util.AppLog;

public class AppVideoView extends VideoView {
	public static final int DEFAULT_DELAY = 400;

    public MediaPlayer mediaPlayer;
    public boolean autoPlay = true;

    public int skipAllowTime;
    
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }
    
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom){
        super.onLayout(changed, left, top, right, bottom);
        // Keeps the surface size matched to the laid-out view size after every layout pass.
        getHolder().setSizeFromLayout();
    }

    public AppVideoView(Context context, AppAd ad){
        super(context);
        // Copied once at construction; later changes on the ad are not seen.
        skipAllowTime = ad.getAllowSkip();
    }

    public boolean restartPending = false;
    public int lastPausedPosition = 0;

    public void onPause() {
    	// The position is read before pausing so the saved value is where playback stood.
    	lastPausedPosition = this.getCurrentPosition();
    	AppLog.d("", ATViewWatcher.decode("") + lastPausedPosition);
    	this.pause();
    }
    
    public void onResume() {
    	AppLog.d("", ATNativeAdView.decode("") + lastPausedPosition);
    	// Seeking first makes start continue from the saved position rather than wherever the
    	// player was left.
    	this.seekTo(lastPausedPosition);
    	this.start();
    }
    @Override
    public void start() {
    	super.start();
    	AppLog.d("", ATViewWatcher.decode(""));
    	restartPending = false;
    }


    public int getSkipAllowTime() {
        return skipAllowTime;
    }
    public MediaPlayer getMediaPlayer() {
    	return mediaPlayer;
    }
    public void setLastPausedPosition(int lastPausedPosition){
    	this.lastPausedPosition = lastPausedPosition;
    }
    public int getLastPausedPosition(){
    	return lastPausedPosition;
    }
}
