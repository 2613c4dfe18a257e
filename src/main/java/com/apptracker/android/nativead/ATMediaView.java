/*
 * A FrameLayout that plays a native video ad with a transparent web view layered on top, which
 * shows the overlay HTML or a full HTML creative. setNativeAd is the entry point: it stops
 * playback, resets the progress flags, then takes either the HTML path or the video path. A view
 * watcher plays the video when the view becomes visible, pauses it when it is hidden, and on each
 * tick reports progress milestones to the ad. Messages from the web view come back through
 * controlMedia and onLinkClick, and the other listener methods are empty stubs.
 */
package com.apptracker.android.nativead;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.apptracker.android.advert.AppWebView;
import com.apptracker.android.listener.AppModuleControllerListener;
import com.apptracker.android.module.AppModuleCache;
import com.apptracker.android.nativead.template.ATNativeTemplateView;
import com.apptracker.android.track.AppTracker;
import com.apptracker.android.util.ATTriple;
import com.apptracker.android.util.ATUtils;
import com.apptracker.android.util.AppLog;

import java.io.File;

public class ATMediaView extends FrameLayout implements ATVideoStateChangeListener, AppModuleControllerListener
{
    
    public static final String logTag;

    static
    {
        logTag = "";
    }

    /**
     * Holds the last value passed to setVideoURI, even when a cached file is what actually plays.
     */
    public String videoUri;

    public ATViewWatcher viewWatcher;

    public ATNativeVideoView videoView;

    /**
     * Set when the player reports completion or an error.
     */
    public boolean playbackFinished = false;

    /**
     * Each milestone flag is set once per ad so its event is tracked only once. setNativeAd clears
     * them, but replay does not.
     */
    public boolean progress25Tracked = false;

    public boolean progress50Tracked = false;

    public boolean progress75Tracked = false;

    public boolean endTracked = false;

    public AppWebView webView;

    /**
     * setVideoURI reads this without a null check, so setNativeAd must assign it before the video
     * URI is set.
     */
    public ATNativeAd nativeAd;

    public Context context;

    /**
     * The video view is added before the web view, and FrameLayout draws later children on top, so
     * the web view overlays the video. The video height converts the template image height from dp
     * to px: for example, 180 at density 1.5 gives 270 px. The video starts GONE until an ad makes
     * it visible.
     */
    private void setupViews()
    {
        Log.i(logTag, ATViewWatcher.f(""));
        FrameLayout.LayoutParams mainLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int heightPx = Math.round((ATNativeTemplateView.HEIGHT_IMAGE) * dm.density);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, heightPx);

        videoView = new ATNativeVideoView(getContext());

        videoView.setVideoStateChangeListener(this);

        videoView.setVisibility(View.GONE);

        this.addView(videoView, layoutParams);

        // Visibility changes play or pause the video, and each tick of the normal action checks
        // progress.
        viewWatcher = new ATViewWatcher(videoView, 50, true, new ATViewWatcher.VisibilityChangeAction()
        {

            @Override
            public void visibleAction()
            {
                Log.i(ATMediaView.getLogTag(), ATUtils.f(""));
                videoView.play();
            }

            @Override
            public void invisibleAction()
            {
                Log.i(ATMediaView.getLogTag(), ATNativeAdOptions.f(""));

                videoView.pause();
            }
        }, new ATViewWatcher.NormalAction()
        {

            @Override
            public void doAction()
            {
                // Report playback progress milestones once each
                if ((!progress25Tracked || !progress50Tracked | !progress75Tracked || !endTracked) && videoView.getState() == ATVideoState.dStarted)
                {
                    // Progress is the share of duration already played. For example, 7,500 of
                    // 30,000 ms gives 0.25 and fires the 25% event. If progress jumps far enough,
                    // one tick can fire several milestones.
                    float progress = (float) videoView.getCurrentPostion() / (float) videoView.getDuration();
                    if (!progress25Tracked && progress >= 0.25)
                    {
                        progress25Tracked = true;
                        nativeAd.doTrackEvent(ATNativeAd.ATNativeAdTrackProgress25);
                    }
                    if (!progress50Tracked && progress >= 0.5)
                    {
                        progress50Tracked = true;
                        nativeAd.doTrackEvent(ATNativeAd.ATNativeAdTrackProgress50);
                    }
                    if (!progress75Tracked && progress >= 0.75)
                    {
                        progress75Tracked = true;
                        nativeAd.doTrackEvent(ATNativeAd.ATNativeAdTrackProgress75);
                    }
                    // The end event fires at 99%, or when less than 500 ms remain. For example,
                    // 29,600 of 30,000 ms is only 0.987, but 29,600 + 500 exceeds 30,000, so the
                    // end is tracked.
                    if (!endTracked && (progress >= 0.99 || videoView.getCurrentPostion() + 500 > videoView.getDuration()))
                    {
                        endTracked = true;
                        nativeAd.doTrackEvent(ATNativeAd.ATNativeAdTrackEnd);
                    }
                }
            }
        });

        // No start delay, a post delay of 250, and runCallback starts the watcher.
        // onAttachedToWindow starts it again after the view is reattached.
        viewWatcher.setInitDelay(0);
        viewWatcher.setPostDelay(250);
        viewWatcher.runCallback();

        // The web view is given this view as its controller listener, so its link clicks and media
        // messages arrive at onLinkClick and controlMedia.
        webView = new AppWebView(this.getContext(), this);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVisibilityControl(false);
        webView.setOpenNative(true);

        this.addView(webView, mainLayoutParams);
    }

    public void play()
    {
        Log.i(logTag, ATViewWatcher.f(""));
        videoView.play();
    }

    public ATMediaView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // context is stored before setupViews because setupViews reads display metrics from it.
        this.context = context;

        setupViews();
    }

    public ATMediaView(Context context)
    {
        super(context);
        this.context = context;

        setupViews();
    }

    /**
     * Always true here, so setVideoURI starts playback right away. A subclass can override this to
     * stop autoplay.
     */
    public boolean shouldAutoPlay()
    {
        return true;
    }

    /**
     * A cached copy of the media is used in preference to the remote URI. A null URI leaves the
     * player unchanged and does not start it.
     */
    public void setVideoURI(String videoUri)
    {
        this.videoUri = videoUri;
        if (this.videoUri != null)
        {
            File cacheAd = AppModuleCache.getCachedNativeMedia(nativeAd.getMediaId(), videoUri);
            if (cacheAd != null && cacheAd.exists())
            {
                // ad cached at runtime, use cache resource to load creative
                Log.d(ATViewWatcher.f(""), ATTriple.f("") + cacheAd.toString());
                videoView.setup(Uri.fromFile(cacheAd));
            } else
            {
                // ad not cached at runtime, use default resource to load creative
                Log.d(ATViewWatcher.f(""), ATTriple.f("") + videoUri);
                videoView.setup(Uri.parse(videoUri));

            }
            if (shouldAutoPlay())
            {
                play();
            }
        }
    }

    @Override
    public void notify(MediaPlayer mp, ATVideoState state)
    {
        Log.d(ATTriple.f(""), ATViewWatcher.f("") + state);
        if (state == ATVideoState.cPrepared)
        {

        } else if (state == ATVideoState.dStarted)
        {
            pushRemainingTime();
        } else if (state == ATVideoState.gCompleted || state == ATVideoState.hError)
        {
            playbackFinished = true;
        }
    }

    private void pushRemainingTime()
    {
        // Remaining time is rounded down to whole seconds: 30,000 ms duration at position 12,400
        // gives 17. The number is passed to the page inside a URL loaded into the web view.
        int remainingInSeconds = (videoView.getDuration() - videoView.getCurrentPostion()) / 1000;
        if (webView != null) webView.loadUrl(ATTriple.f("") + remainingInSeconds + ATViewWatcher.f(""));
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        Log.i(logTag, ATViewWatcher.f(""));
        viewWatcher.runCallback();
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        Log.i(logTag, ATTriple.f(""));
        // Removing the watcher callbacks stops visibility checks and progress tracking while the
        // view is off screen.
        viewWatcher.removeCallbacks();
    }

    public static String getLogTag()
    {
        return logTag;
    }

    /**
     * From this interface, only controlMedia and onLinkClick do any work here. These stubs report
     * not loaded and not failed.
     */
    @Override
    public boolean isModuleLoaded()
    {

        return false;
    }

    @Override
    public boolean isModuleFailed()
    {

        return false;
    }

    @Override
    public boolean isDisplayOnComplete()
    {
        return false;
    }

    @Override
    public void showElements(WebView moduleWebView)
    {

    }

    @Override
    public void setLoading(WebView moduleWebView, boolean showLoading)
    {

    }

    @Override
    public void hideElements(WebView moduleWebView)
    {

    }

    @Override
    public void onCloseClick(WebView moduleWebView, boolean callListener)
    {

    }

    @Override
    public void onReward()
    {

    }

    @Override
    public void autoCacheModule(Context context)
    {

    }

    /**
     * The message is compared case-insensitively with each command string in turn, and only the
     * first match runs. Mute, unmute, pause and resume change the player and track an event. The
     * replay branch only tracks the event; replay() is what restarts the video.
     */
    @Override
    public void controlMedia(WebView webview, String messageFromWebView)
    {
        AppLog.i("", ATTriple.f("") + messageFromWebView);

        if (messageFromWebView.equalsIgnoreCase(""))
        {
            loadNativeHtml();
        } else if (messageFromWebView.equalsIgnoreCase(""))
        {

        } else if (messageFromWebView.equalsIgnoreCase(""))
        {

        } else if (messageFromWebView.equalsIgnoreCase(""))
        {
            videoView.mute(true);
            nativeAd.doTrackEvent(ATNativeAd.ATNativeAdTrackMute);
        } else if (messageFromWebView.equalsIgnoreCase(""))
        {
            videoView.mute(false);
            nativeAd.doTrackEvent(ATNativeAd.ATNativeAdTrackUnmute);
        } else if (messageFromWebView.equalsIgnoreCase(""))
        {
            nativeAd.doTrackEvent(ATNativeAd.ATNativeAdTrackReplay);

        } else if (messageFromWebView.equalsIgnoreCase(""))
        {

        } else if (messageFromWebView.equalsIgnoreCase(""))
        {
            AppLog.d("", ATViewWatcher.f(""));
            videoView.pause();
            nativeAd.doTrackEvent(ATNativeAd.ATNativeAdTrackPause);
        } else if (messageFromWebView.equalsIgnoreCase(""))
        {
            AppLog.d("", ATTriple.f(""));

            videoView.play();
            nativeAd.doTrackEvent(ATNativeAd.ATNativeAdTrackResume);
        } else if (messageFromWebView.equalsIgnoreCase(""))
        {

        } else if (messageFromWebView.equalsIgnoreCase(""))
        {

        } else if (messageFromWebView.equalsIgnoreCase(""))
        {

        }
    }

    @Override
    public void onLinkClick(WebView moduleWebView, String url)
    {
        // The clicked URL is ignored. Click handling is passed to ATNativeAd with the global
        // native listener.
        if (nativeAd != null)
        {
            ATNativeAd.handleClick(context, AppTracker.getNativeListener(), nativeAd);
        }
    }

    @Override
    public void destroyAd(WebView moduleWebview)
    {

    }

    @Override
    public void onAppModuleLoaded(WebView moduleWebView)
    {

    }

    /**
     * Does nothing without overlay HTML. The base URL is built from the cache root and the ad's
     * timestamp, and relative references in the HTML resolve against it. The video is made visible
     * together with the overlay.
     */
    public void loadNativeHtml()
    {
        if (nativeAd != null)
        {
            if (nativeAd.getOverlayHtml() != null && !"".equals(nativeAd.getOverlayHtml()))
            {
                String baseUrl = ATTriple.f("") + AppModuleCache.getCacheRoot() + ATViewWatcher.f("") + ""
                        + nativeAd.getTimeStamp() + ATTriple.f("");
                webView.loadDataWithBaseURL(baseUrl, nativeAd.getOverlayHtml(), ATViewWatcher.f(""), ATTriple.f(""), null);
                videoView.setVisibility(VISIBLE);
            }

        }
    }

    /**
     * nativeAd must not be null, because it is dereferenced right away. Non-empty htmlContent
     * hides the video and loads only the creative HTML. Otherwise the media URL is set (which
     * autoplays), the overlay is loaded and a start event is tracked.
     */
    public void setNativeAd(ATNativeAd nativeAd)
    {
        Log.d(ATTriple.f(""), ATViewWatcher.f(""));
        this.nativeAd = nativeAd;
        // load creative
        videoView.stop();
        progress25Tracked = progress50Tracked = progress75Tracked = endTracked = false;
        if (this.nativeAd.htmlContent != null && !"".equals(this.nativeAd.htmlContent))
        {
            videoView.setVisibility(GONE);
            loadCreativeHtml();
        } else
        {
            videoView.setVisibility(VISIBLE);
            setVideoURI(this.nativeAd.mediaUrl);
            loadNativeHtml();
            this.nativeAd.doTrackEvent(ATNativeAd.ATNativeAdTrackStart);
        }
    }

    /**
     * Builds its base URL from the same cache root and timestamp as loadNativeHtml, but leaves
     * video visibility to the caller.
     */
    public void loadCreativeHtml()
    {
        if (nativeAd != null)
        {
            if (nativeAd.htmlContent != null && !"".equals(nativeAd.htmlContent))
            {
                String baseUrl = ATViewWatcher.f("") + AppModuleCache.getCacheRoot() + ATTriple.f("") + ""
                        + nativeAd.getTimeStamp() + ATViewWatcher.f("");
                webView.loadDataWithBaseURL(baseUrl, nativeAd.htmlContent, ATTriple.f(""), ATViewWatcher.f(""), null);

            }

        }
    }

    /**
     * Milestone flags are not reset, so progress events already sent are not sent again on replay.
     */
    public void replay()
    {
        Log.d(ATTriple.f(""), ATViewWatcher.f(""));

        loadNativeHtml();
        videoView.play();
        videoView.setVisibility(View.VISIBLE);
    }

    public void pause()
    {
        videoView.pause();
    }

    public void displayNativeAd()
    {
        if (nativeAd != null)
        {
            loadNativeHtml();
        }
    }

    @Override
    public void onAppModuleFailed(Context context, String reason)
    {

    }

}
