/*
 * Base class for ad module controllers. Each instance holds the state of one shown module: its
 * activity, ad, handler and close, reward and failure flags. Static maps shared by all instances
 * record when each module name was last cached and last displayed, and getLastCacheToDisplayTime
 * reads both. Subclasses do the loading, destroying, cache deletion and listener wiring. The base
 * places the close button, reports load, cache, click and close events to an AppModuleListener,
 * and schedules delayed work on the handler that onClosed cancels in one step.
 */
package com.apptracker.android.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.apptracker.android.listener.AppModuleControllerListener;
import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.nativead.ATNativeAdOptions;
import com.apptracker.android.request.AppRequest;
import com.apptracker.android.track.AppTracker;
import com.apptracker.android.track.AppTrackerService;
import com.apptracker.android.util.ATUtils;
import com.apptracker.android.util.AppConstants;
import com.apptracker.android.util.AppLog;

import java.util.HashMap;

public abstract class AppModuleControllerBase implements AppModuleControllerListener
{

    /**
     * Used as the Context for the views and the service started here. onClosed sets it to null, so
     * any later call that checks activity != null skips its work.
     */
    public AppModuleActivity activity = null;
    public boolean tracked = false;
    /**
     * Static and keyed by module name, so every controller shares it. onCached overwrites the
     * entry with the current time in milliseconds each time that module is cached.
     */
    public static HashMap<String, Long> cacheTimes = new HashMap<String, Long>();
    /**
     * Filled by onLoaded in the same way, holding the last display time in milliseconds for each
     * module name.
     */
    public static HashMap<String, Long> displayTimes = new HashMap<String, Long>();
    public boolean moduleFailed = false;
    public AppAd ad;
    public static String mockDisplayUrl;
    /**
     * Set by onClosed and read by the delayed runnable in onClicked, which opens the URL only
     * while this is false.
     */
    public boolean closed = false;
    /**
     * Becomes true only once the real close button is in the layout, either at once or after the
     * delay has run out.
     */
    public boolean closeButtonShown = false;
    public static AppModuleListener globalListener;
    /**
     * Static, so one value is shared by all controllers. abortLoadModule sets it, and
     * autoCacheModule and onAppModuleFailed read it.
     */
    public static String currentModuleName;
    /**
     * addCloseButton uses this without a null check when the ad has a close delay, so it must be
     * set before that call. onClicked and onClosed skip their handler work when it is null.
     */
    public Handler handler;
    public boolean moduleToCacheRequest = false;
    /**
     * When true, onClosed still cleans up but does not call onModuleClosed.
     */
    public boolean silentClose = false;
    /**
     * Set at most once by onReward, and passed to the listener in onModuleClosed.
     */
    public boolean rewarded = false;

    public AppModuleControllerBase()
    {
        super();
    }

    @Override
    public void autoCacheModule(Context context)
    {
        // autoCacheEnabled() is passed as the last argument, so inside this branch that argument
        // is always true.
        if (AppTracker.autoCacheEnabled())
        {
            AppTracker.loadModuleToCache(context, currentModuleName, null, AppTracker.autoCacheEnabled());
        }
    }

    /**
     * Width and height size the view, and x and y become its left and top margins. The result is
     * wrapped as RelativeLayout params so it can be used for a RelativeLayout child. For example,
     * (100, 50, 10, 20) gives a 100x50 box placed 10 px in from the left and 20 px down.
     */
    public ViewGroup.LayoutParams createLayoutParams(int width, int height, int x, int y)
    {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, height);
        params.setMargins(x, y, 0, 0);
        return new RelativeLayout.LayoutParams(params);
    }

    public abstract void destroyModule();

    /**
     * The button is square, with its side taken from ad.getCloseSize(). Its margins are 10% of
     * that side using integer division, so a size of 45 gives 4 px. Any location other than
     * TOP_LEFT or TOP_RIGHT gets no margins and no horizontal alignment rule.
     */
    public void addCloseButton(int location, final WebView moduleWebView, final RelativeLayout moduleLayout)
    {
        int marginLeft = 0;
        int marginTop = 0;

        int closeSizeWidth = ad.getCloseSize();
        int closeSizeHeight = ad.getCloseSize();

        marginTop = (closeSizeHeight * 10) / 100;

        ViewGroup.MarginLayoutParams rlp = new ViewGroup.MarginLayoutParams(closeSizeWidth, closeSizeHeight);

        if (location == AppConstants.TOP_LEFT)
        {
            marginLeft = (closeSizeWidth * 10) / 100;

            rlp.setMargins(marginLeft, marginTop, 0, 0);
        } else if (location == AppConstants.TOP_RIGHT)
        {
            marginLeft = (closeSizeWidth * 10) / 100;

            rlp.setMargins(0, marginTop, marginLeft, 0);
        }

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rlp);

        // The RelativeLayout alignment rules below refer to a sibling by its id, so the web view
        // needs a fixed id before they are added.
        moduleWebView.setId(88888888);

        layoutParams.addRule(RelativeLayout.ALIGN_TOP, moduleWebView.getId());

        if (location == AppConstants.TOP_LEFT)
        {
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, moduleWebView.getId());
        } else if (location == AppConstants.TOP_RIGHT)
        {
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, moduleWebView.getId());
        }

        final ImageButton closeButton = new ImageButton(activity);

        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

        closeButton.setPadding(0, 0, 0, 0);

        closeButton.setBackgroundColor(Color.TRANSPARENT);

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppModuleControllerBase.this.onCloseClick(moduleWebView, true);
            }
        });

        String urlImagesFolder = AppModuleCache.getResourceFolder();
        String urlImages = urlImagesFolder + ATUtils.f("") + AppModuleCache.CLOSE_IMAGE;

        // BitmapFactory.decodeFile returns null when the file is missing or can't be decoded,
        // which leaves the button with no image.
        Bitmap bmpCloseImage = BitmapFactory.decodeFile(urlImages);

        closeButton.setImageBitmap(bmpCloseImage);

        if (ad.getCloseDelay() == 0)
        {

            closeButtonShown = true;

            moduleLayout.addView(closeButton, layoutParams);

        } else
        {
            String urlLoadImage = AppModuleCache.getResourceFolder() + AppAd.f("") + AppModuleCache.LOAD_IMAGE;

            Drawable loadingDrawable = Drawable.createFromPath(urlLoadImage);

            final ImageView closeButtonLoad = new ImageView(activity);

            closeButtonLoad.setScaleType(ImageView.ScaleType.FIT_CENTER);

            closeButtonLoad.setPadding(0, 0, 0, 0);

            closeButtonLoad.setBackgroundDrawable(loadingDrawable);

            // The view spins about its own centre, one full turn every 2 s at a constant speed. It
            // keeps repeating until the delayed runnable clears the animation.
            RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            anim.setDuration(2000);
            anim.setInterpolator(new LinearInterpolator());

            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.RESTART);

            closeButtonLoad.startAnimation(anim);

            // Setting a listener makes the spinner clickable, so taps on it stop there instead of
            // going through to the web view under it.
            closeButtonLoad.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Clicks on the loading indicator are swallowed
                }
            });

            moduleLayout.addView(closeButtonLoad, layoutParams);

            // Swap the loading indicator for the close button once the delay has passed
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    closeButtonLoad.clearAnimation();
                    moduleLayout.removeView(closeButtonLoad);
                    moduleLayout.addView(closeButton, layoutParams);
                    closeButtonShown = true;
                }
            }, ad.getCloseDelay() * 1000);
        }

    }

    /**
     * Stamps the display time that getLastCacheToDisplayTime compares against the cache time, then
     * notifies the listener if there is one.
     */
    public static void onLoaded(AppModuleListener listener, String moduleName)
    {
        displayTimes.put(moduleName, System.currentTimeMillis());

        AppLog.ui(ATUtils.f("") + moduleName + AppAd.f(""));

        if (listener != null)
        {
            listener.onModuleLoaded(moduleName);
        }
    }

    /**
     * Starts AppTrackerService only when both the marketplace app id and the detection tracking
     * URL are non-null and non-empty. The extras carry the id, the current time, the time window,
     * the URL and the auto-open flag.
     */
    public void startAppDetectionService()
    {
        String marketplaceAppId = ad.getMarketplaceAppId();

        if (marketplaceAppId != null && !"".equals(marketplaceAppId))
        {

            String trackingUrl = ad.getAppDetectedTrackingUrl();

            if (trackingUrl != null && !"".equals(trackingUrl))
            {
                Intent intent = new Intent(activity, AppTrackerService.class);

                intent.putExtra(AppAd.f(""), marketplaceAppId);
                intent.putExtra(ATUtils.f(""), System.currentTimeMillis());
                intent.putExtra(AppAd.f(""), ad.getAppDetectedTimeWindow());
                intent.putExtra(ATUtils.f(""), trackingUrl);
                intent.putExtra(AppAd.f(""), ad.isAppDetectedAutoOpen());

                activity.startService(intent);
            }
        }
    }

    /**
     * The listener is told about the click at once. When activity, handler and url are all
     * present, the external open is put off for 15 s and runs only if the module hasn't closed by
     * then. onClosed also removes that runnable from the handler.
     */
    public void onClicked(AppModuleListener listener, String moduleName, final String url)
    {
        AppLog.ui(ATUtils.f("") + moduleName + AppAd.f(""));

        if (activity != null && handler != null && url != null)
        {
            // Open the URL externally unless the module was closed in the meantime
            handler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    AppLog.i("", ATNativeAdOptions.f("") + closed);

                    if (!closed)
                    {
                        // The module is destroyed before the URL is opened, so the ad isn't left
                        // running behind the external page.
                        destroyModule();

                        AppModuleLoader.openExternalURL(activity, url);
                    }
                }

            }, 15000L);
        }

        if (listener != null)
        {
            listener.onModuleClicked(moduleName);
        }
    }

    @Override
    public void onReward()
    {
        // A reward is recorded only when the ad allows the reward notifier (value 1), and only
        // once for each controller.
        if (ad != null && ad.getAllowRewardNotifier() == 1 && !rewarded)
        {
            rewarded = true;
        }
    }

    /**
     * Returns whole seconds from the last cache to the last display of a module. It returns 0 when
     * either time is missing or the display isn't later. For example, cached at 10,000 ms and
     * displayed at 73,500 ms gives 63, because the remainder is dropped.
     */
    public static long getLastCacheToDisplayTime(String moduleName)
    {
        Long cacheTime = cacheTimes.get(moduleName);
        Long displayTime = displayTimes.get(moduleName);

        if (cacheTime != null && displayTime != null)
        {
            return displayTime > cacheTime ? (displayTime - cacheTime) / 1000 : 0;
        } else
        {
            return 0;
        }
    }

    public void onClosed(AppModuleListener listener, String moduleName)
    {
        closed = true;

        if (activity != null && handler != null)
        {
            // Passing null removes every pending runnable and message, including the delayed close
            // button swap and the delayed URL open from onClicked.
            handler.removeCallbacksAndMessages(null);
        }

        AppLog.ui(ATUtils.f("") + moduleName + AppAd.f(""));

        if (activity != null && AppTracker.autoCacheEnabled())
        {
            // The application context is read here before activity is set to null below. Moving
            // this after that line would skip re-caching.
            AppTracker.loadModuleToCache(activity.getApplicationContext(), moduleName, null, AppTracker.autoCacheEnabled());
        }

        if (activity != null)
        {
            activity = null;
        }

        // The listener gets the rewarded flag, so onReward must run before close for a reward to
        // be reported.
        if (listener != null && !silentClose)
        {
            listener.onModuleClosed(moduleName, rewarded);
            
            if (rewarded)
            {
                AppLog.ui(ATUtils.f(""));
            }
        }
    }

    public static void trackUrl(String url)
    {
        // Sends the single URL to an AppTrackTask through AppRequest.launchTask.
        AppRequest.launchTask(new AppRequest.AppTrackTask(), new String[]{url});
    }

    public void pause()
    {
        // Sub-type will override if they do something.
    }

    public void resume()
    {
        // Sub-type will override if they do something.
    }

    /**
     * Always records the cache time. The listener is called only when autoCache is false, so
     * automatic re-caching is never reported as a cache event.
     */
    public static void onCached(AppModuleListener listener, String moduleName, boolean autoCache)
    {
        cacheTimes.put(moduleName, System.currentTimeMillis());

        AppLog.ui(AppAd.f("") + moduleName + ATUtils.f(""));

        if (listener != null && !autoCache)
        {
            listener.onModuleCached(moduleName);
        }
    }

    @Override
    public boolean isModuleFailed()
    {
        return moduleFailed;
    }

    /**
     * Sets the static module name that all controllers share, stores the ad, then asks the
     * subclass to delete its local cache.
     */
    public void abortLoadModule(Context context, String moduleName, AppAd ad)
    {
        AppModuleControllerBase.currentModuleName = moduleName;
        this.ad = ad;

        this.deleteModuleLocalCache();
    }

    public abstract boolean deleteModuleLocalCache();

    @Override
    public void onAppModuleFailed(Context context, String moduleName)
    {
        // Setting the flag makes isModuleFailed return true. The failure is reported under the
        // static current module name, with the given name passed as the second argument.
        moduleFailed = true;

        AppModuleLoader.onFailed(globalListener, AppModuleControllerBase.currentModuleName, moduleName, false, false);
    }

    public void setModuleToCacheRequest(boolean moduleToCache)
    {
        moduleToCacheRequest = moduleToCache;
    }

    public abstract void setListener(AppModuleListener listener);

    public static void setMockDisplayUrl(String mockDisplayUrl)
    {
        AppModuleControllerBase.mockDisplayUrl = mockDisplayUrl;
    }

    public abstract void loadingModule(final Context context, final String moduleId, AppAd ad);

}
