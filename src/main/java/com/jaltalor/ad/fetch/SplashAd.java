/*
 * Loads and shows a float icon ad in two stages, like the interstitial path: start sets
 * loaderListener and calls load, and a successful load attaches the event listener and calls show.
 * A failed load reports the SHOWN status, and a missing controller reports FAILED. Once shown, the
 * icon reports ready at once and, with a positive timeout, is destroyed after that many seconds.
 * Close and show failure destroy the controller before reporting, and a click reports expiry and
 * may schedule a main launch.
 */
package com.jaltalor.ad.fetch;

import com.StringDecryptor;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.display.IconHolder;
import com.jaltalor.ad.vivo.Ad;
import com.jaltalor.ad.vivo.FloatIconAdController;
import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.appstate.TaskExecutor;
import com.jaltalor.common.LogUtils;

/**
 * Wraps a float icon ad controller and reports its events to the status listener.
 */
public class SplashAd extends AdLoader {
    /**
     * May be null; start and stop check for it, while the callbacks assume a controller because
     * they are registered only on one.
     */
    private final FloatIconAdController loader;

    public SplashAd(FloatIconAdController loader, IconHolder iconHolder, int timeoutSeconds, boolean alwaysStack) {
        super(AdType.SPLASH, timeoutSeconds, alwaysStack);
        this.loader = loader;
        // The icon holder is handed over only when a controller exists.
        if (loader != null) loader.setIconHolder(iconHolder);
    }

    public SplashAd(FloatIconAdController loader, IconHolder iconHolder, int timeoutSeconds) {
        this(loader, iconHolder, timeoutSeconds, false);
    }

    public SplashAd(FloatIconAdController loader, IconHolder iconHolder) {
        // Defaults to a timeout of -1 (no timed removal) and alwaysStack false.
        this(loader, iconHolder, -1);
    }

    private final Ad.AdEventListener innerListener = new Ad.AdEventListener() {
        @Override
        public void onLoadFailed(String adName) {
            LogUtils.v(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            statusListener.onFailed(SplashAd.this);
        }

        @Override
        public void onLoaded(String adName) {
            LogUtils.v(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            statusListener.onSuccess(SplashAd.this);
        }

        @Override
        public void onShown(String adName) {
            LogUtils.i(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            // With timeoutSeconds 3, destroy is posted to the main thread 3 seconds after showing;
            // 0 or -1 leaves the icon up, unlike the reward path, where 0 closes at once. onReady
            // follows in every case.
            if (timeoutSeconds > 0)
                TaskExecutor.postToMainDelayedSeconds(loader::destroy, timeoutSeconds);
            statusListener.onReady(SplashAd.this);
        }

        @Override
        public void onClosed(String adName) {
            LogUtils.w(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            loader.destroy();
            statusListener.onStatusChanged(SplashAd.this, AdLoadStatus.LOADED);
        }

        @Override
        public void onShowFailed(String adName) {
            LogUtils.v(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            loader.destroy();
            statusListener.onReady(SplashAd.this);
        }

        @Override
        public void onClicked(String adName) {
            LogUtils.i(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            statusListener.onExpired(SplashAd.this);
            // isReady() is checked after onExpired has been reported, and the main launch is
            // scheduled with false.
            if (loader.isReady()) {
                ActivityTracker.scheduleMainLaunch(false);
            }
        }
    };

    private final Ad.AdListener loaderListener = new Ad.AdListener() {
        @Override
        public void onLoaded(String adName) {
            // The event listener is set before show() so that show callbacks reach it.
            loader.setAdListener(innerListener);
            loader.show();
        }

        @Override
        public void onLoadFailed(String adName) {
            // A failed load reports SHOWN; FAILED is kept for a missing controller.
            statusListener.onStatusChanged(SplashAd.this, AdLoadStatus.SHOWN);
        }
    };

    @Override
    public void start() {
        if (loader == null) {
            statusListener.onStatusChanged(this, AdLoadStatus.FAILED);
            return;
        }
        loader.setLoadListener(loaderListener);
        loader.load();
    }

    @Override
    public void stop() {
        if (loader != null) {
            loader.destroy();
        }
    }
}
