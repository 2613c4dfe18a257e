/*
 * Keeps a pool of loaded native ads for one ad unit id, with one shared instance per id reached
 * through getInstance. loadAd registers weakly held callbacks and listeners and posts
 * loadAdRunnable, and performLoadAd then starts a batch of NativeAdImpl loads into
 * loadingNativeAds. Those ads report back to this object: ready ones move into entries, which can
 * first evict one clicked or expired entry, and every event is then relayed through adCallbacks.
 * dequeueAd hands entries out in rotation. A context must be set, which getInstance does, or no
 * loads start. The video callbacks limit how many muted videos play at once.
 */
package com.belbelix.sdk.nativead;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.util.Printer;

import com.belbelix.sdk.base.InFeedCapacity;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.mediation.StandaloneVisibilityChecker;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;
import com.belbelix.sdk.nativead.mediation.VideoAdController;
import com.belbelix.sdk.utils.ConnectionPolicy;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@Keep
public class StreamAdSource implements NativeAdCallback, VideoAdController.VideoCheckCallback {

    /**
     * Callback for notifying that NativeAds are available by {@link StreamAdSource#dequeueAd} call.
     */
    public interface AdsAvailableListener {
        void onAdsAvailable();
    }

    /**
     * Shared across the process and keyed by ad unit id; getInstance and removeInstance guard it
     * with the class lock.
     */
    public static final HashMap<String, StreamAdSource> INSTANCES = new HashMap<>();

    @NonNull
    public final String adUnitId;

    @NonNull
    @VisibleForTesting
    public List<Entry> entries;

    @NonNull
    @VisibleForTesting
    public Settings settings;

    @NonNull
    public final CallbackDispatcher adCallbacks = new CallbackDispatcher();

    /**
     * List of ads being loaded.(Each ad in the list corresponds to a thread)
     */
    @NonNull
    @VisibleForTesting
    public final Deque<NativeAdImpl> loadingNativeAds;

    /**
     * List of callbacks.
     */
    @NonNull
    public final LinkedList<WeakReference<AdsAvailableListener>> listenerRefs = new LinkedList<>();

    @NonNull
    public final Runnable loadAdRunnable;

    @NonNull
    public final Handler handler;

    @VisibleForTesting
    public int threadCount;

    @Nullable
    @VisibleForTesting
    public WeakReference<Context> weekContext;

    public boolean dynamicTemplate;

    @Nullable
    public NativeAdConfig nativeAdConfig;

    @NonNull
    public static final EntryComparator COMPARATOR = new EntryComparator();

    @UiThread
    public StreamAdSource(@NonNull String adUnitId) {
        // The defaults are min 1, max 3, maxVideo 2 and a 30-minute cache. new Handler() binds to
        // the calling thread's Looper, so this has to run on a thread that has one.
        this(adUnitId, new
                Settings.SettingsBuilder().build(),
                new ArrayDeque<>(),
                new Handler());
    }

    @UiThread
    @VisibleForTesting
    public StreamAdSource(@NonNull String adUnitId,
                          @NonNull Settings settings,
                          @NonNull Deque<NativeAdImpl> loadingNativeAds,
                          @NonNull Handler handler) {
        this.handler = handler;
        this.adUnitId = adUnitId;
        // capacity.max only sizes the list at the start; it does not bound it.
        this.entries = new ArrayList<>(settings.capacity.max);
        this.settings = settings;
        this.loadingNativeAds = loadingNativeAds;
        loadAdRunnable = new Runnable() {
            @Override
            public void run() {
                performLoadAd();
            }
        };
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    @NonNull
    public static synchronized StreamAdSource getInstance(@NonNull Context context, @NonNull String adUnitId) {
        StreamAdSource instance = INSTANCES.get(adUnitId);
        if (instance == null) {
            instance = new StreamAdSource(adUnitId);
            INSTANCES.put(adUnitId, instance);
        }
        // Runs on every call, so the latest context replaces the earlier one and threadCount is
        // recomputed for the current connection.
        instance.setContext(context);
        return instance;
    }

    @NonNull
    @Keep
    public static synchronized StreamAdSource removeInstance(@NonNull String adUnitId) {
        // Only unmaps the instance; its entries and loading ads are left as they are.
        return INSTANCES.remove(adUnitId);
    }

    @Override
    public synchronized void onAdLoaded(@NonNull final NativeAd ad) {

        final NativeAdImpl nativeAd = (NativeAdImpl) ad;
        // Matching is by id against the loading queue; a callback for any other ad returns here
        // without reaching adCallbacks.
        final NativeAdImpl loadingAd = findLoadingAd(nativeAd);

        if (loadingAd == null) {
            return;
        }

        if (loadingAd.isReady()) {
            if (!entries.isEmpty()) {
                // With clicked [A], unclicked shown 2 [B] and unclicked shown 0 [C], max is A. A
                // is removed because it is clicked, and the new ad takes its place at the end.
                final Entry weakestEntry = Collections.max(entries, COMPARATOR);

                if (weakestEntry.clicked || weakestEntry.isExpired()) {
                    // The evicted ad has clearOnDestroy switched off, and the newly pooled ad has
                    // it switched on.
                    weakestEntry.ad.clearOnDestroy = false;
                    entries.remove(weakestEntry);
                }
            }
            loadingAd.clearOnDestroy = true;
            entries.add(new Entry(loadingAd, settings.cacheDuration));
        } else {
            // A load that finished without being ready is destroyed rather than pooled.
            loadingAd.destroy();
        }

        loadingNativeAds.remove(loadingAd);

        // Runs after the removal so the empty-queue check in performLoadAd can pass and the next
        // batch can start.
        tryLoadAd();

        // With the default min of 1, the first ready ad already notifies the listeners.
        if (entries.size() >= settings.capacity.min) {
            notifyAdsAvailable();
        }

        adCallbacks.onAdLoaded(ad);
    }

    @Override
    public synchronized void onAdFailed(@NonNull NativeAd ad, @NonNull ResponseStatus status) {

        final NativeAdImpl loadingAd = findLoadingAd((NativeAdImpl) ad);

        if (loadingAd == null) {
            return;
        }

        // A failed ad gets onActivityDestroyed rather than destroy, and no load is posted here.
        // The next batch waits for a later tryLoadAd from loadAd, dequeueAd, onAdOpened or
        // onAdLoaded.
        loadingAd.onActivityDestroyed();
        loadingNativeAds.remove(loadingAd);
        adCallbacks.onAdFailed(ad, status);
    }

    @Override
    public synchronized void onAdOpened(@NonNull NativeAd ad) {

        final NativeAdImpl openedAd = (NativeAdImpl) ad;
        for (Entry entry : entries) {
            if (openedAd.id.equals(entry.ad.id)) {
                // Marking the entry clicked ranks it last in COMPARATOR and counts it as
                // replaceable in performLoadAd.
                entry.clicked = true;
                tryLoadAd();
                break;
            }
        }

        adCallbacks.onAdOpened(ad);
    }

    @Override
    public synchronized void onAdClicked(@NonNull NativeAd ad) {

        final NativeAdImpl clickedAd = (NativeAdImpl) ad;
        for (Entry entry : entries) {
            // The first click on an unclicked entry is first handled as an open, so adCallbacks
            // receive onAdOpened before onAdClicked; later clicks skip that step.
            if (clickedAd.id.equals(entry.ad.id) && !entry.clicked) {
                onAdOpened(ad);
                break;
            }
        }

        adCallbacks.onAdClicked(ad);
    }

    @Override
    public synchronized void onAdClosed(@NonNull NativeAd ad) {
        adCallbacks.onAdClosed(ad);
    }

    @Override
    public synchronized void onAdCompleted(@NonNull NativeAd ad) {
        adCallbacks.onAdCompleted(ad);
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    @VisibleForTesting
    public synchronized void setContext(@NonNull Context context) {
        this.weekContext = new WeakReference<>(context);
        this.threadCount = ConnectionPolicy.adjustCount(context, settings.capacity.max);
    }

    public void clear() {

        if (weekContext != null) {
            // Clearing the context makes later performLoadAd runs return early. Pooled entries get
            // onActivityDestroyed but stay in the list.
            weekContext.clear();
        }
        for (Entry entry : entries) {
            entry.ad.onActivityDestroyed();
        }
    }

    public synchronized void loadAd(@Nullable NativeAdCallback adCallback,
                                    @Nullable AdsAvailableListener adsAvailableListener) {
        // The listener is held weakly, and even a null one is stored. If ads already exist, every
        // live listener is notified at once, not only the new one.
        listenerRefs.add(new WeakReference<>(adsAvailableListener));
        CallbackDispatcher.register(adCallbacks, adCallback);
        if (!entries.isEmpty()) {
            notifyAdsAvailable();
        }
        tryLoadAd();
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public synchronized void setSettings(@Nullable Long cacheDuration, @Nullable InFeedCapacity capacity) {
        // re-create settings object
        this.settings = new Settings.SettingsBuilder()
                .setCacheDuration(cacheDuration)
                .setCapacity(capacity)
                .build();
        final Context context = weekContext == null ? null : weekContext.get();
        // threadCount is left unchanged if the context is gone.
        if (context != null) {
            threadCount = ConnectionPolicy.adjustCount(context, settings.capacity.max);
        }
    }

    public synchronized void setDynamicTemplate(final boolean dynamicTemplate) {
        this.dynamicTemplate = dynamicTemplate;
    }

    public synchronized void setNativeAdConfig(@Nullable final NativeAdConfig nativeAdConfig) {
        this.nativeAdConfig = nativeAdConfig;
    }

    @Nullable
    public synchronized NativeAdImpl dequeueAd() {

        // Posted before the empty check, so a refill is requested even when nothing can be
        // returned.
        tryLoadAd();
        if (entries.isEmpty()) {
            return null;
        }

        // With [A, B, C], A is returned and the list becomes [B, C, A] with A.shownCount 1. An
        // expired head is taken out and not put back, and null is returned even if later entries
        // are fresh.
        final Entry entry = entries.remove(0);
        if (entry == null || entry.isExpired()) {
            return null;
        }

        entry.shownCount++;
        entries.add(entry);
        return entry.ad;
    }

    public synchronized boolean hasAd(@NonNull NativeAdImpl ad) {
        for (Entry entry : entries) {
            if (ad.id.equals(entry.ad.id)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private NativeAdImpl findLoadingAd(@NonNull NativeAdImpl nativeAd) {

        // Compares ids rather than references.
        for (NativeAdImpl loadingAd : loadingNativeAds) {
            if (nativeAd.id.equals(loadingAd.id)) {
                return loadingAd;
            }
        }
        return null;
    }

    private void tryLoadAd() {
        handler.post(loadAdRunnable);
    }

    private void performLoadAd() {

        synchronized (this) {

            final Context context = weekContext == null ? null : weekContext.get();
            if (context == null) {
                return;
            }
            // ads are already being loaded
            if (!loadingNativeAds.isEmpty()) {
                return;
            }
            final int max = settings.capacity.max;
            // For example, with max 3 and 1 entry this is 2, and clicked entries are not counted.
            // With 3 entries, of which one is clicked and one expired, it becomes 2. At that point
            // loadingNativeAds is empty, so the next line caps the result at threadCount.
            int adsToLoad = max - entries.size();
            if (adsToLoad <= 0) {
                adsToLoad = 0;
                for (Entry entry : entries) {
                    if (entry.clicked || entry.isExpired()) {
                        adsToLoad++;
                    }
                }
            }
            adsToLoad = Math.min(adsToLoad, threadCount - loadingNativeAds.size());

            if (adsToLoad > 0) {
                // The new ads get the application context, so they do not hold the caller's
                // context.
                final Context applicationContext = context.getApplicationContext();
                for (int i = 0; i < adsToLoad; i++) {
                    final NativeAdImpl nativeAdImpl = new NativeAdImpl(
                            applicationContext, adUnitId, null,
                            null, new StandaloneVisibilityChecker(),
                            this, nativeAdConfig, dynamicTemplate);
                    // This source is both the constructor argument and the callback, so load
                    // results reach onAdLoaded and onAdFailed here.
                    nativeAdImpl.setCallback(this);
                    // Only ads the deque accepted start loading mediation.
                    final boolean accepted = loadingNativeAds.add(nativeAdImpl);
                    if (accepted) {
                        nativeAdImpl.loadMediation();
                    }
                }
            }
        }
    }

    private synchronized void notifyAdsAvailable() {
        for (WeakReference<AdsAvailableListener> adsAvailableListenerRef : listenerRefs) {
            final AdsAvailableListener adsAvailableListener = adsAvailableListenerRef.get();
            if (adsAvailableListener != null) {
                adsAvailableListener.onAdsAvailable();
            }
        }
    }

    public void dump(@NonNull final Printer p, @NonNull final String indent) {
        p.println(indent + "StreamAdSource (adUnitId:" + adUnitId + ") {" + Integer.toHexString(System.identityHashCode(this)) + "}");
        p.println(indent + "  loadingNativeAds:");
        for (NativeAdImpl nativeAd : loadingNativeAds) {
            nativeAd.dumpState(p, indent + "    ");
        }
        p.println(indent + "  entries:");
        for (Entry entry : entries) {
            entry.ad.dumpState(p, indent + "    ");
        }
    }

    @Override
    public synchronized void onResourcesLoaded(@NonNull VideoAdController sender) {

        // An unmuted video plays at once. A muted one plays unmuted straight away if maxVideo
        // other pooled videos are already playing; otherwise this source becomes its callback and
        // the decision waits for onVideoChecked.
        if (!sender.isMuted()) {
            sender.play();
            return;
        }

        final int playingCount = getAvailableVideosCount(sender);
        if (playingCount < settings.capacity.maxVideo) {
            sender.setCallback(this);
        } else {
            sender.setMuted(false);
            sender.play();
        }
    }

    @Override
    public synchronized void onVideoChecked(boolean answer, @NonNull VideoAdController sender) {
        final int maxVideos = settings.capacity.maxVideo;
        // The video stays muted only if answer is true and fewer than maxVideo others are playing.
        // For example, with maxVideo 2, one other video playing and answer true, it stays muted;
        // with two playing, it is unmuted.
        sender.setMuted(answer && getAvailableVideosCount(sender) < maxVideos);
        sender.play();
    }

    private synchronized int getAvailableVideosCount(@NonNull VideoAdController videoAdController) {

        int count = 0;

        // Counts playing video adapters in unclicked pooled entries, excluding the sender; ads
        // still in loadingNativeAds are not counted.
        for (Entry entry : entries) {
            if (entry.clicked) {
                continue;
            }
            if (!(entry.ad.adapter instanceof VideoAdController)) {
                continue;
            }
            final VideoAdController controller = (VideoAdController) entry.ad.adapter;
            if (controller == videoAdController) {
                continue;
            }
            if (controller.isPlaying()) {
                count++;
            }
        }
        return count;
    }

    @VisibleForTesting
    static final class Settings {
        @NonNull
        public final Capacity capacity;
        public final long cacheDuration;

        private Settings(@NonNull Capacity capacity, long cacheDuration) {
            this.capacity = capacity;
            this.cacheDuration = cacheDuration;
        }

        @VisibleForTesting
        static final class Capacity {
            /**
             * min is the pool size that triggers onAdsAvailable, max is the target pool size and
             * the base for threadCount, and maxVideo is the limit used by the video checks.
             */
            public final int min;
            public final int max;
            public final int maxVideo;

            private Capacity(int min, int max, int maxVideo) {
                this.min = min;
                this.max = max;
                this.maxVideo = maxVideo;
            }

            @VisibleForTesting
            static class CapacityBuilder {
                @Nullable
                public Integer max;
                @Nullable
                public Integer min;
                @Nullable
                public Integer maxVideo;

                public CapacityBuilder() {
                }

                public CapacityBuilder(@NonNull InFeedCapacity capacity) {
                    this.min = capacity.min;
                    this.max = capacity.max;
                    this.maxVideo = capacity.maxVideo;
                }

                @NonNull
                public Capacity build() {
                    // Each missing value is defaulted on its own, so a partly filled builder keeps
                    // its set fields.
                    if (min == null) {
                        min = 1;
                    }
                    if (max == null) {
                        max = 3;
                    }
                    if (maxVideo == null) {
                        maxVideo = 2;
                    }
                    return new Capacity(min, max, maxVideo);
                }
            }
        }

        static class SettingsBuilder {

            @Nullable
            public Capacity.CapacityBuilder capacity;
            @Nullable
            public Long cacheDuration;

            public SettingsBuilder() {
            }

            @NonNull
            public SettingsBuilder setCapacity(@Nullable InFeedCapacity inFeedCapacity) {
                // Values come from the given InFeedCapacity, and any it leaves null are still
                // defaulted in build.
                this.capacity = (inFeedCapacity == null) ? null : new Capacity.CapacityBuilder(inFeedCapacity);
                return this;
            }

            @NonNull
            public SettingsBuilder setCacheDuration(@Nullable Long cacheDuration) {
                this.cacheDuration = cacheDuration;
                return this;
            }

            @NonNull
            public Settings build() {
                if (capacity == null) {
                    capacity = new Capacity.CapacityBuilder();
                }
                if (cacheDuration == null) {
                    // 30 minutes in milliseconds, which is 1,800,000.
                    cacheDuration = 30 * 60 * 1000L;
                }
                return new Settings(capacity.build(), cacheDuration);
            }
        }
    }

    @VisibleForTesting
    static class Entry {

        @NonNull
        public final NativeAdImpl ad;

        public long expiryTime;
        public int shownCount;
        public boolean clicked;

        public Entry(@NonNull NativeAdImpl ad, long cacheDuration) {
            this(ad, false, 0, cacheDuration);
        }

        public Entry(@NonNull NativeAdImpl ad, boolean clicked, int shownCount, long cacheDuration) {
            this.ad = ad;
            this.clicked = clicked;
            this.shownCount = shownCount;
            // Based on elapsedRealtime, so changes to the wall clock do not move expiry.
            this.expiryTime = SystemClock.elapsedRealtime() + cacheDuration;
        }

        public boolean isExpired() {
            // An entry counts as expired from the moment elapsedRealtime reaches expiryTime.
            return expiryTime <= SystemClock.elapsedRealtime();
        }
    }

    private static class CallbackDispatcher implements NativeAdCallback {

        @NonNull
        public final LinkedList<WeakReference<NativeAdCallback>> callbacks = new LinkedList<>();

        public static void register(CallbackDispatcher callbackDispatcher, NativeAdCallback adCallback) {
            callbackDispatcher.addCallback(adCallback);
        }

        private synchronized void addCallback(@Nullable NativeAdCallback adCallback) {
            // Callbacks are held weakly, so one with no other strong reference can stop receiving
            // events. A null callback is stored and then skipped at dispatch.
            callbacks.add(new WeakReference<>(adCallback));
        }

        @Override
        public synchronized void onAdLoaded(@NonNull NativeAd ad) {
            for (WeakReference<NativeAdCallback> adCallbackRef : callbacks) {
                final NativeAdCallback adCallback = adCallbackRef.get();
                if (adCallback != null) {
                    adCallback.onAdLoaded(ad);
                }
            }
        }

        @Override
        public synchronized void onAdFailed(@NonNull NativeAd ad, @NonNull ResponseStatus unableToLoadReason) {
            for (WeakReference<NativeAdCallback> adCallbackRef : callbacks) {
                final NativeAdCallback adCallback = adCallbackRef.get();
                if (adCallback != null) {
                    adCallback.onAdFailed(ad, unableToLoadReason);
                }
            }
        }

        @Override
        public synchronized void onAdOpened(@NonNull NativeAd ad) {
            for (WeakReference<NativeAdCallback> adCallbackRef : callbacks) {
                final NativeAdCallback adCallback = adCallbackRef.get();
                if (adCallback != null) {
                    adCallback.onAdOpened(ad);
                }
            }
        }

        @Override
        public synchronized void onAdClicked(@NonNull NativeAd ad) {
            for (WeakReference<NativeAdCallback> adCallbackRef : callbacks) {
                final NativeAdCallback adCallback = adCallbackRef.get();
                if (adCallback != null) {
                    adCallback.onAdClicked(ad);
                }
            }
        }

        @Override
        public synchronized void onAdClosed(@NonNull NativeAd ad) {
            for (WeakReference<NativeAdCallback> adCallbackRef : callbacks) {
                final NativeAdCallback adCallback = adCallbackRef.get();
                if (adCallback != null) {
                    adCallback.onAdClosed(ad);
                }
            }
        }

        @Override
        public synchronized void onAdCompleted(@NonNull NativeAd ad) {
            for (WeakReference<NativeAdCallback> adCallbackRef : callbacks) {
                final NativeAdCallback adCallback = adCallbackRef.get();
                if (adCallback != null) {
                    adCallback.onAdCompleted(ad);
                }
            }
        }
    }

    static class EntryComparator implements Comparator<Entry> {

        @Override
        public int compare(Entry o1, Entry o2) {
            return compareEntries(o1, o2);
        }

        public int compareEntries(Entry e1, Entry e2) {
            // clicked ads are out
            if (e1.clicked && !e2.clicked) {
                return 1;
            } else if (!e1.clicked && e2.clicked) {
                return -1;
            }
            // expired ads are out
            if (e1.isExpired() && !e2.isExpired()) {
                return 1;
            } else if (!e1.isExpired() && e2.isExpired()) {
                return -1;
            }
            // less visible ads are in favor
            if (e1.shownCount < e2.shownCount) {
                return -1;
            } else if (e1.shownCount > e2.shownCount) {
                return 1;
            }

            return 0;
        }
    }
}
