package com.jaltalor.ad;

import com.jaltalor.ad.cache.AdCache;
import com.jaltalor.ad.loader.AdLoadQueue;
import com.jaltalor.ad.source.BannerSource;
import com.jaltalor.ad.source.NativeSource;
import com.jaltalor.ad.source.ServerPool;
import com.jaltalor.ad.source.SplashSource;
import com.jaltalor.common.StringArrayUtils;
import com.jaltalor.config.AdData;
import com.jaltalor.config.ConfigManager;

// Owns the load queue and feeds the sources their ad ids
public final class AdManager {
    private final AdLoadQueue queue = new AdLoadQueue();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static final AdManager instance = new AdManager();
    }

    // Loads feed ads ahead with the ids known so far
    public void startLoading() {
        applyIds(ConfigManager.getAdData());
        SplashSource.scheduleRefill();
    }

    // Runs the loads that the ad data schedules
    public void runScheduledLoad(AdData adData) {
        applyIds(adData);
        SplashSource.scheduleRefill();
        queue.enqueueAll(new AdCache(adData));
    }

    private static void applyIds(AdData adData) {
        SplashSource.getInstance().setItems(StringArrayUtils.copyArray(adData.feedIds));
        BannerSource.getInstance().setItems(StringArrayUtils.copyArray(adData.rewardIds));
        NativeSource.getInstance().setItems(StringArrayUtils.copyArray(adData.interstitialIds));
        ServerPool.getInstance().setItems(StringArrayUtils.copyArray(adData.splashIds));
    }
}
