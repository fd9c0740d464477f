/*
 * Loads and then shows an interstitial through a controller in two stages. start sets
 * loaderListener and calls load; a successful load attaches the event listener and calls show, and
 * a failed load reports the SHOWN status. The event listener relays load results as onSuccess or
 * onFailed. Close and show failure destroy the controller before reporting, and a click reports
 * expiry and may schedule a main launch. stop destroys the controller if there is one.
 */
package com.jaltalor.ad.fetch;

import com.StringDecryptor;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.display.InterstitialAdShower;
import com.jaltalor.ad.vivo.Ad;
import com.jaltalor.ad.vivo.InterstitialAdController;
import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.common.LogUtils;

public class InterstitialAd extends AdLoader {
    /**
     * May be null; start and stop check for it, while the callbacks use it directly because they
     * are registered only on a non-null controller.
     */
    private final InterstitialAdController loader;

    public InterstitialAd(InterstitialAdController loader, InterstitialAdShower holder, int timeoutSeconds, boolean alwaysStack) {
        super(AdType.INTERSTITIAL, timeoutSeconds, alwaysStack);
        this.loader = loader;
        // The holder is handed over only when a controller exists; with a null controller it is
        // dropped.
        if (loader != null) loader.setInterstitialHolder(holder);
    }

    public InterstitialAd(InterstitialAdController loader, InterstitialAdShower holder) {
        // Defaults to a timeout of -1 and alwaysStack false.
        this(loader, holder, -1, false);
    }

    private final Ad.AdEventListener listener = new Ad.AdEventListener() {
        @Override
        public void onLoadFailed(String adName) {
            LogUtils.v(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            statusListener.onFailed(InterstitialAd.this);
        }

        @Override
        public void onLoaded(String adName) {
            LogUtils.v(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            statusListener.onSuccess(InterstitialAd.this);
        }

        @Override
        public void onShown(String adName) {
            LogUtils.i(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
        }

        @Override
        public void onClosed(String adName) {
            LogUtils.w(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            loader.destroy();
            statusListener.onStatusChanged(InterstitialAd.this, AdLoadStatus.LOADED);
        }

        @Override
        public void onShowFailed(String adName) {
            LogUtils.v(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            loader.destroy();
            statusListener.onReady(InterstitialAd.this);
        }

        @Override
        public void onClicked(String adName) {
            LogUtils.i(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            statusListener.onExpired(InterstitialAd.this);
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
            // The event listener is set before show() so that callbacks raised during showing
            // reach it.
            loader.setAdListener(listener);
            loader.show();
        }

        @Override
        public void onLoadFailed(String adName) {
            // A failed load is reported with the SHOWN status, not FAILED; FAILED is used only
            // when no controller was given.
            statusListener.onStatusChanged(InterstitialAd.this, AdLoadStatus.SHOWN);
        }
    };

    @Override
    public void start() {
        if (loader == null) {
            statusListener.onStatusChanged(this, AdLoadStatus.FAILED);
            return;
        }
        // The load listener is set before load() so that a callback arriving at once is not
        // missed.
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
