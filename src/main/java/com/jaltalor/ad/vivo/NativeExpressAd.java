/*
 * Wraps one vivo native express ad slot in the state machine inherited from Ad. loadAd moves IDLE
 * to LOADING and asks the SDK for an ad; the listener stores the returned view and sets READY.
 * showAd moves READY to SHOWING and hands the view to an AdViewHandler on the main thread.
 * Listener callbacks update the shared state field, report analysis events and notify loadTracker
 * or callback, and closing the ad tears it down through destroy.
 */
package com.jaltalor.ad.vivo;

import com.StringDecryptor;
import com.jaltalor.ad.AdViewUtils;
import com.jaltalor.ad.display.AdViewHandler;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.AdTokenManager;
import com.jaltalor.analysis.AnalysisEvent;
import com.jaltalor.common.LogUtils;
import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.appstate.TaskExecutor;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

public class NativeExpressAd extends Ad {

    private final String tag = StringDecryptor.decrypt(new byte[] {}, "");
    private VivoNativeExpressView nativeView;
    /**
     * Starts non-null and setShowHandler refuses null, so isReady, pause and bindView can call it
     * without a check.
     */
    private AdViewHandler showHandler = new AdViewHandler();
    private final AdParams adParams;

    public NativeExpressAd(String adId) {
        super(adId);
        AdParams.Builder builder = new AdParams.Builder(adId);
        builder.setVideoPolicy(1);
        builder.setNativeExpressWidth(360);
        // Built once here and reused for every load request.
        adParams = builder.build();
    }

    public void setShowHandler(AdViewHandler showHandler) {
        if (showHandler != null) {
            this.showHandler = showHandler;
        }
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the handler, not from state, so an ad in READY can still report
        // false.
        return showHandler.isReady();
    }

    @Override
    public String getAdType() {
        return "";
    }

    @Override
    public void loadAd() {
        LogUtils.logDebug(StringDecryptor.decrypt(new byte[] {}, "") + adId);
        // Only IDLE starts a load, so repeated calls while loading, after a failure or after
        // destroy do nothing; no line in this file sets IDLE again.
        if (state == AdState.IDLE) {
            loadTracker.onLoadStart(adId);
            state = AdState.LOADING;
            // A new SDK object is made for each load with the current activity, and results arrive
            // through adListener.
            UnifiedVivoNativeExpressAd nativeExpressAd = new UnifiedVivoNativeExpressAd(ActivityTracker.getCurrentActivity(), adParams, adListener);
            nativeExpressAd.loadAd();
            loadTracker.onLoadRequested(adId);
        }
    }

    public void showAd() {
        LogUtils.logDebug(StringDecryptor.decrypt(new byte[] {}, "") + adId);
        if (state == AdState.READY) {
            callback.onShowStart(adId);
            // State changes before the post, so a second showAd call before bindView runs is
            // ignored.
            state = AdState.SHOWING;
            // The loaded view is attached on the main thread
            TaskExecutor.postToMain(this::bindView);
            callback.onShowRequested(adId);
        }
    }

    private void bindView() {
        showHandler.bind(nativeView);
    }

    public void pause() {
        LogUtils.logDebug(StringDecryptor.decrypt(new byte[] {}, "") + adId);
        showHandler.pause();
        // Sets PAUSED whatever the previous state was.
        state = AdState.PAUSED;
    }

    @Override
    public void destroy() {
        LogUtils.logWarn(StringDecryptor.decrypt(new byte[] {}, "") + state + StringDecryptor.decrypt(new byte[] {}, "") + adId);
        // The guard makes teardown run once; later calls only log.
        if (state != AdState.DESTROYED) {
            // The handler is paused before it is destroyed.
            pause();
            if (showHandler != null) {
                showHandler.destroy();
            }
            if (nativeView != null) {
                nativeView.destroy();
                nativeView = null;
            }
            state = AdState.DESTROYED;
        }
    }

    @Override
    public String toString() {
        return StringDecryptor.decrypt(new byte[] {}, "") + adId + StringDecryptor.decrypt(new byte[] {}, "") + dismissible + StringDecryptor.decrypt(new byte[] {}, "") + keywordMissing + StringDecryptor.decrypt(new byte[] {}, "") + state + "";
    }

    private final UnifiedVivoNativeExpressAdListener adListener = new UnifiedVivoNativeExpressAdListener() {
        @Override
        public void onAdReady(VivoNativeExpressView nativeExpressView) {
            LogUtils.logDebug(StringDecryptor.decrypt(new byte[] {}, "") + adId);
            nativeView = nativeExpressView;
            // All three flags come from the content of the view just returned, and genuine is read
            // right after it is set.
            setKeywordMissing(!AdViewUtils.hasAdKeywordText(nativeView));
            setGenuine(AdViewUtils.isGenuineExpressView(nativeView));
            setDismissible(AdViewUtils.hasDismissText(nativeView));
            // Genuine wins; otherwise the second label needs both keywordMissing and dismissible.
            // For example, genuine false, keywordMissing true, dismissible false gives the third
            // label.
            String info = genuine ? StringDecryptor.decrypt(new byte[] {}, "") :
                    keywordMissing && dismissible ? StringDecryptor.decrypt(new byte[] {}, "") :
                            StringDecryptor.decrypt(new byte[] {}, "");
            AdStateReporter.reportStateWithExtra(adId, AnalysisEvent.LOAD_SUCCESS, info);
            // READY is set only after the flags, so a showAd that follows sees them filled in.
            state = AdState.READY;
            loadTracker.onLoaded(adId);
        }

        @Override
        public void onAdFailed(VivoAdError adError) {
            LogUtils.logError(StringDecryptor.decrypt(new byte[] {}, "") + adId + StringDecryptor.decrypt(new byte[] {}, "") + state + StringDecryptor.decrypt(new byte[] {}, "") + adError);
            AdStateReporter.reportStateWithExtra(adId, AnalysisEvent.LOAD_FAILED, String.valueOf(adError));
            // Every failure is reported, but only LOADING or SHOWING also change state and notify
            // the tracker or callback.
            if (state == AdState.LOADING) {
                state = AdState.LOAD_FAILED;
                loadTracker.onLoadFailed(adId);
            }
            if (state == AdState.SHOWING) {
                state = AdState.SHOW_FAILED;
                callback.onShowFailed(adId);
            }
        }

        @Override
        public void onAdShow(VivoNativeExpressView nativeExpressView) {
            LogUtils.logDebug(StringDecryptor.decrypt(new byte[] {}, "") + adId);
            AdStateReporter.reportState(adId, AnalysisEvent.SHOW);
            AdTokenManager.start();
            showHandler.onShow(nativeExpressView);
            // SHOWN is set only after the handler has received the view.
            state = AdState.SHOWN;
            callback.onShown(adId);
        }

        @Override
        public void onAdClick(VivoNativeExpressView nativeExpressView) {
            LogUtils.logDebug(StringDecryptor.decrypt(new byte[] {}, "") + adId);
            AdStateReporter.reportState(adId, AnalysisEvent.CLICK);
            callback.onClicked(adId);
        }

        @Override
        public void onAdClose(VivoNativeExpressView nativeExpressView) {
            LogUtils.logDebug(StringDecryptor.decrypt(new byte[] {}, "") + adId);
            AdStateReporter.reportState(adId, AnalysisEvent.CLOSE);
            // Tearing down first means state is already DESTROYED when onClosed runs.
            destroy();
            callback.onClosed(adId);
        }
    };
}
