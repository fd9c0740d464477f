/*
 * Runs ad load requests one at a time. Entries go into a concurrent deque at either end, and a
 * single loop takes the head, waits the entry's delay, builds a loader for it by name and starts
 * it. The loop then waits for that loader's loaded or error callback before taking the next entry.
 * The busy flag marks the loop as running: startIfIdle sets it and only an empty deque clears it.
 * While no activity is started, the taken entry goes back to the head and a resume listener
 * restarts the loop. A static map of the last stats per entry name lets createLoader turn down a
 * reward request repeated within two seconds.
 */
package com.jaltalor.ad.loader;

import com.StringDecryptor;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.cache.AdCache;
import com.jaltalor.ad.cache.CacheEntry;
import com.jaltalor.ad.cache.CacheStats;
import com.jaltalor.ad.display.InterstitialAdShower;
import com.jaltalor.ad.display.NativeExpressContainerHandler;
import com.jaltalor.ad.display.RewardVideoHandler;
import com.jaltalor.ad.fetch.AdLoader;
import com.jaltalor.ad.fetch.EmptyLoader;
import com.jaltalor.ad.fetch.FeedAd;
import com.jaltalor.ad.fetch.InterstitialAd;
import com.jaltalor.ad.fetch.RewardAd;
import com.jaltalor.ad.source.BannerSource;
import com.jaltalor.ad.source.NativeSource;
import com.jaltalor.ad.source.SplashSource;
import com.jaltalor.ad.vivo.NativeExpressAd;
import com.jaltalor.ad.vivo.RewardVideoAdController;
import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.appstate.TaskExecutor;
import com.jaltalor.common.LogUtils;
import com.jaltalor.config.AdConfig;

import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdLoadQueue {

    /**
     * Waiting requests, taken from the head, so enqueueFirst jumps the line and a deferred entry
     * keeps its place.
     */
    private final Deque<CacheEntry> pending = new ConcurrentLinkedDeque<>();
    /**
     * 是否正在加载 Ad
     */
    private volatile boolean busy = false;
    /**
     * Entry whose loader is running; it is set before start so that even an immediate callback
     * stamps loadedAt on it.
     */
    private CacheEntry currentRequest;


    // ──────────────────────── 广告播放请求结果缓存 ────────────────────────
    private static final Map<String, CacheStats> recentEntries = new ConcurrentHashMap<>();

    /**
     * True when the name has no recorded stats, or when the creation times differ by more than
     * 2000 ms and both the last start and the last load are over 2000 ms old.
     */
    private boolean shouldLoad(CacheEntry entry) {
        CacheStats existing = recentEntries.get(entry.name);
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + existing + StringDecryptor.decrypt(new byte[]{}, "") + entry.stats);
        // && binds tighter than ||. Example: a record started 1500 ms ago gives false even if
        // creation times differ by 5000 ms.
        return existing == null
                || Math.abs(existing.createdAt - entry.stats.createdAt) > 2000 && System.currentTimeMillis() - existing.startedAt > 2000 && System.currentTimeMillis() - existing.loadedAt > 2000;
    }

    // ──────────────────────── Retry ────────────────────────
    private final AtomicInteger retryCounter = new AtomicInteger();


    /**
     * Counts only primary loaders not yet retried, and only while retry is enabled; a
     * retryInterval of zero makes the modulo throw ArithmeticException.
     */
    private void maybeRetry(AdLoader loader) {
        if (loader.type == AdType.PRIMARY && !loader.retried) {
            if (AdConfig.AdSettings.retryEnabled()) {
                retryCounter.incrementAndGet();
                LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + retryCounter.get() + StringDecryptor.decrypt(new byte[]{}, "") + AdConfig.AdSettings.retryInterval);
                // With an interval of 3 the 3rd, 6th and 9th counted loaders each queue an extra
                // entry.
                if (retryCounter.get() % AdConfig.AdSettings.retryInterval == 0) {
                    // Pushed to the head so it runs right after the current request; the loop is
                    // already busy, so startIfIdle starts nothing new.
                    enqueueFirst(CacheEntry.of(StringDecryptor.decrypt(new byte[]{}, "")));
                }
            }
        }
    }

    // ──────────────────────── Public API ────────────────────────

    /**
     * 添加 Ad 在尾部
     */
    public void enqueue(CacheEntry entry) {
        // Starts the loop only if it is idle; otherwise the entry waits its turn.
        pending.offerLast(entry);
        startIfIdle();
    }

    /**
     * 添加 Ad 在头部
     */
    public void enqueueFirst(CacheEntry entry) {
        pending.offerFirst(entry);
        startIfIdle();
    }

    /**
     * 添加 Ad 列表
     */
    public void enqueueAll(AdCache cache) {
        // Appends the cache's entries at the tail in the order getEntries returns them.
        pending.addAll(cache.getEntries());
        startIfIdle();
    }

    /**
     * 开始处理 Ad Queue
     */
    public synchronized void startIfIdle() {
        // The lock keeps two threads from both seeing busy as false and starting two loops.
        if (!busy) {
            busy = true;
            dispatchNext();
        }
    }

    // ──────────────────────── Internal loop ────────────────────────

    private void dispatchNext() {
        CacheEntry entry = pending.pollFirst();
        // An empty deque ends the loop and clears busy so the next enqueue restarts it.
        if (entry == null) {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, ""));
            busy = false;
            return;
        }
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + entry.key);
        // busy stays true during the delay, so no other entry is dispatched meanwhile.
        TaskExecutor.executeDelayedMillis(() -> runRequest(entry), entry.delayMillis);
    }

    private void runRequest(CacheEntry entry) {
        // In the background the entry waits until an activity is back in front
        if (!ActivityTracker.hasStartedActivities()) {
            // busy is left true, so new enqueues only queue up until the resume listener continues
            // the loop.
            pending.offerFirst(entry);
            ActivityTracker.addListener(dispatchListener);
            return;
        }
        loadRequest(entry);
    }

    // ──────────────────────── Loader factory ────────────────────────

    private void loadRequest(CacheEntry entry) {
        AdLoader adLoader = createLoader(entry);
        maybeRetry(adLoader);
        adLoader.setListener(loaderListener);
        entry.stats.startedAt = System.currentTimeMillis();
        currentRequest = entry;
        // Recorded after createLoader has run, so shouldLoad compared this entry with the previous
        // request of the same name.
        recentEntries.put(entry.name, entry.stats);
        adLoader.start();
    }

    /**
     * Map an {@link CacheEntry} to the appropriate {@link AdLoader} subclass.
     */
    public AdLoader createLoader(CacheEntry entry) {
        // Names are tested in order and the first match wins. A matched name whose setting is off,
        // a reward request refused by shouldLoad, or an unknown name all get an EmptyLoader.
        String name = entry.name;
        if (name.equals(StringDecryptor.decrypt(new byte[]{}, ""))) {
            if (AdConfig.AdSettings.adsEnabled()) {
                // takeUsable may give null; the log then takes the alternate text and FeedAd
                // receives null.
                NativeExpressAd ad = (NativeExpressAd) SplashSource.scheduleRefill().takeUsable();
                ActivityTracker.logEvent(StringDecryptor.decrypt(new byte[]{}, "") + (ad == null ? StringDecryptor.decrypt(new byte[]{}, "") : ad.getAdType()));
                return new FeedAd(ad, new NativeExpressContainerHandler());
            }
        } else if (name.equals(StringDecryptor.decrypt(new byte[]{}, ""))) {
            if (AdConfig.AdSettings.adsEnabled() && AdConfig.AdSettings.extraEnabled()) {
                NativeExpressAd ad = (NativeExpressAd) SplashSource.scheduleRefill().takeUsable();
                ActivityTracker.logEvent(StringDecryptor.decrypt(new byte[]{}, "") + (ad == null ? StringDecryptor.decrypt(new byte[]{}, "") : ad.getAdType()));
                return new FeedAd(ad, new NativeExpressContainerHandler());
            }
        } else if (name.equals(StringDecryptor.decrypt(new byte[]{}, ""))) {
            if (AdConfig.AdSettings.adsEnabled()) {
                NativeExpressAd ad = (NativeExpressAd) SplashSource.scheduleRefill().takeUsable();
                ActivityTracker.logEvent(StringDecryptor.decrypt(new byte[]{}, "") + (ad == null ? StringDecryptor.decrypt(new byte[]{}, "") : ad.getAdType()));
                return new FeedAd(ad, new NativeExpressContainerHandler(), true);
            }
        } else if (name.equals(StringDecryptor.decrypt(new byte[]{}, ""))) {
            if (shouldLoad(entry)) {
                RewardVideoAdController rvAd = (RewardVideoAdController) BannerSource.scheduleRefill().takeUsable();
                ActivityTracker.logEvent(StringDecryptor.decrypt(new byte[]{}, "") + (rvAd == null ? StringDecryptor.decrypt(new byte[]{}, "") : rvAd.getAdType()));
                return new RewardAd(rvAd, new RewardVideoHandler(), true);
            }
        } else if (name.equals(StringDecryptor.decrypt(new byte[]{}, ""))) {
            ActivityTracker.logEvent(StringDecryptor.decrypt(new byte[]{}, ""));
            // This branch is not gated by any setting or by shouldLoad.
            return new InterstitialAd(NativeSource.getInstance().nextAd(), new InterstitialAdShower());
        }
        return new EmptyLoader();
    }

    // ──────────────────────── Listener logic ────────────────────────

    private final AdLoader.AdLoaderListener loaderListener = new AdLoader.AdLoaderListener() {
        @Override
        public void onLoaded(AdLoader loader) {
            LogUtils.i(StringDecryptor.decrypt(new byte[]{}, "") + loader.type + StringDecryptor.decrypt(new byte[]{}, ""));
            // Guards the stamp for the case where no request has been recorded yet.
            if (currentRequest != null) {
                currentRequest.stats.loadedAt = System.currentTimeMillis();
            }
            // Each loaded callback advances the loop by exactly one entry.
            dispatchNext();
        }

        @Override
        public void onError(AdLoader loader, AdLoader.AdLoadStatus errorCode) {
            LogUtils.e(StringDecryptor.decrypt(new byte[]{}, "") + loader.type + StringDecryptor.decrypt(new byte[]{}, "") + errorCode);
            if (loader.type == AdType.PRIMARY) {
                // A failed primary load queues a fresh entry at the head, so it is tried before
                // anything else waiting.
                enqueueFirst(CacheEntry.of(StringDecryptor.decrypt(new byte[]{}, "")));
            }
            dispatchNext();
        }
    };

    private final ActivityTracker.ActivityListener dispatchListener = new ActivityTracker.ActivityListener() {
        @Override
        public void onResumed() {
            // Removed first so a later resume cannot dispatch a second time; dispatchNext then
            // takes the deferred entry back from the head.
            ActivityTracker.removeListener(dispatchListener);
            dispatchNext();
        }
    };
}
