/*
 * Loads a reward video through a controller, can show it as soon as it loads, and can close it
 * automatically after a delay. A static flag shared by all instances makes start reject a new
 * request while one is active. start runs one of three paths: no controller gives FAILED, a set
 * flag gives DUPLICATE, and both of these first call startXActivity; otherwise it registers the
 * single event listener and loads. The flag is set on load or show and cleared on load failure,
 * close or show failure.
 */
package com.jaltalor.ad.fetch;

import com.StringDecryptor;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.display.RewardVideoHandler;
import com.jaltalor.ad.vivo.Ad;
import com.jaltalor.ad.vivo.RewardVideoAdController;
import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.appstate.TaskExecutor;
import com.jaltalor.common.LogUtils;
import com.jaltalor.game.App;

public class RewardAd extends AdLoader {
    private final RewardVideoAdController loader;
    /**
     * When false, loading alone finishes the request: nothing is shown and onRewarded does
     * nothing.
     */
    private final boolean showAfterLoad;
    // Shared across instances so that a new request is rejected while one is still active
    private static volatile boolean loaded = false;

    public RewardAd(RewardVideoAdController loader, RewardVideoHandler handler, boolean showAfterLoad, int timeoutSeconds, boolean alwaysStack) {
        super(AdType.REWARD_VIDEO, timeoutSeconds, alwaysStack);
        this.loader = loader;
        // The handler is handed over only when a controller exists.
        if (loader != null) loader.setAdWrapper(handler);
        this.showAfterLoad = showAfterLoad;
    }

    public RewardAd(RewardVideoAdController loader, RewardVideoHandler handler, boolean showAfterLoad) {
        this(loader, handler, showAfterLoad, -1, false);
    }

    /**
     * One listener receives both load and show events, and it is registered in start before
     * load().
     */
    private final Ad.AdEventListener loadListener = new Ad.AdEventListener() {
        @Override
        public void onLoadFailed(String adName) {
            LogUtils.d(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            loaded = false;
        }

        @Override
        public void onLoaded(String adName) {
            LogUtils.i(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            loaded = true;
            if (showAfterLoad) loader.show();
        }

        @Override
        public void onShown(String adName) {
            LogUtils.i(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            loaded = true;
            // Auto-close rule: with timeoutSeconds 5, closeAd is posted to the main thread 5
            // seconds after showing; 0 closes at once; the default -1 never closes automatically.
            if (timeoutSeconds > 0)
                TaskExecutor.postToMainDelayedSeconds(loader::closeAd, timeoutSeconds);
            else if (timeoutSeconds == 0)
                loader.closeAd();
        }

        @Override
        public void onClosed(String adName) {
            LogUtils.e(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            // Clearing the flag lets a later start proceed; startXActivity runs before the LOADED
            // status is reported.
            loaded = false;
            loader.destroy();
            ActivityTracker.startXActivity();
            statusListener.onStatusChanged(RewardAd.this, AdLoadStatus.LOADED);
        }

        @Override
        public void onShowFailed(String adName) {
            LogUtils.i(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            loaded = false;
            loader.destroy();
            statusListener.onReady(RewardAd.this);
        }

        @Override
        public void onClicked(String adName) {
            LogUtils.i(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            // The ad is closed and a main launch is scheduled only if the controller still reports
            // ready.
            if (loader.isReady()) {
                loader.closeAd();
                ActivityTracker.scheduleMainLaunch(false);
            }
        }

        @Override
        public void onRewarded(String adName) {
            // The data (200, 0) is stored only for instances that show after loading.
            if (showAfterLoad) App.getInstance().setData(200, 0);
        }
    };

    @Override
    public void start() {
        if (loader == null) {
            ActivityTracker.startXActivity();
            statusListener.onStatusChanged(this, AdLoadStatus.FAILED);
        } else if(loaded){
            ActivityTracker.startXActivity();
            statusListener.onStatusChanged(this, AdLoadStatus.DUPLICATE);
        } else {
            loader.setAdListener(loadListener);
            loader.load();
        }
    }

    @Override
    public void stop() {
        if (loader != null) {
            loader.destroy();
        }
    }
}
