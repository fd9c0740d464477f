/*
 * Shows an already-built native express ad as a feed ad and turns its display callbacks into
 * analytics events and calls on the inherited status listener. start either ends early, when ads
 * are turned off in settings or no ad object was given, or it attaches the listener and calls
 * showAd. After that, closing and show failure destroy the ad, and a click calls stop(); each of
 * these then reports back through statusListener.
 */
package com.jaltalor.ad.fetch;

import com.StringDecryptor;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.display.AdViewHandler;
import com.jaltalor.ad.vivo.Ad;
import com.jaltalor.ad.vivo.NativeExpressAd;
import com.jaltalor.analysis.SlsEvent;
import com.jaltalor.analysis.SlsReporter;
import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.common.LogUtils;
import com.jaltalor.config.AdConfig;

public class FeedAd extends FeedLoader {
    /**
     * The handler's close control follows alwaysStack, so it is enabled only when alwaysStack is
     * true.
     */
    public FeedAd(NativeExpressAd nativeExpressAd, AdViewHandler adViewHandler, int timeoutSeconds, boolean alwaysStack) {
        super(AdType.FEED, nativeExpressAd, adViewHandler, timeoutSeconds, alwaysStack);
        adViewHandler.setCloseEnabled(alwaysStack);
    }

    public FeedAd(NativeExpressAd nativeExpressAd, AdViewHandler adViewHandler, boolean alwaysStack) {
        this(nativeExpressAd, adViewHandler, -1, alwaysStack);
    }

    public FeedAd(NativeExpressAd nativeExpressAd, AdViewHandler adViewHandler) {
        // Defaults alwaysStack to false, which also leaves the handler's close control disabled.
        this(nativeExpressAd, adViewHandler, false);
    }

    /**
     * Attached only by start once both checks pass, so no callback fires for a disabled or null
     * ad.
     */
    private final Ad.AdEventListener listener = new Ad.AdEventListener() {
        @Override
        public void onShown(String adName) {
            LogUtils.v(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            SlsReporter.logEvent(adType, SlsEvent.READY);
        }

        @Override
        public void onClosed(String adName) {
            LogUtils.w(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            SlsReporter.logEvent(adType, SlsEvent.LOADED);
            // The ad is destroyed before the LOADED status goes out.
            nativeExpressAd.destroy();
            statusListener.onStatusChanged(FeedAd.this, AdLoadStatus.LOADED);
        }

        @Override
        public void onShowFailed(String adName) {
            LogUtils.v(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            nativeExpressAd.destroy();
            statusListener.onReady(FeedAd.this);
        }

        @Override
        public void onClicked(String adName) {
            LogUtils.d(adType + StringDecryptor.decrypt(new byte[]{}, "") + adName);
            SlsReporter.logEvent(adType, SlsEvent.EXPIRED);
            // stop() runs before the readiness check, so isReady() sees the state after stopping.
            // A main launch is scheduled only if the ad still reports ready, and with true here,
            // where the other ad types pass false.
            stop();
            if (nativeExpressAd.isReady()) {
                ActivityTracker.scheduleMainLaunch(true);
            }
            statusListener.onReady(FeedAd.this);
        }
    };

    @Override
    public void start() {
        // The settings check comes first: with ads disabled, onReady is reported even when no ad
        // object was supplied.
        if (!AdConfig.AdSettings.isEnabled()) {
            statusListener.onReady(this);
        } else if (nativeExpressAd == null) {
            // A missing ad is logged and reported as FAILED without any call to show.
            SlsReporter.logEvent(adType, SlsEvent.LOADED);
            statusListener.onStatusChanged(this, AdLoadStatus.FAILED);
        } else {
            nativeExpressAd.setListener(listener);
            nativeExpressAd.showAd();
        }
    }
}
