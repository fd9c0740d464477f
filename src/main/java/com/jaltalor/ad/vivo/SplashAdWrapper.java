/*
 * Wraps a vivo unified splash ad in the same one-shot state machine as InterstitialAdBase, using
 * the `state`, `loadCallback` and `listener` inherited from `Ad`. `load` creates and fetches the
 * SDK ad, and `onAdReady` keeps the View it returns. `show` later passes that View to a
 * SimpleViewAdHandler through TaskExecutor.postToMain. `hide` and `release` take the view away
 * through the handler, and `release` also destroys the SDK ad.
 */
package com.jaltalor.ad.vivo;

import android.view.View;

import com.StringDecryptor;
import com.jaltalor.ad.display.SimpleViewAdHandler;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.AnalysisEvent;
import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.appstate.TaskExecutor;
import com.jaltalor.common.LogUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

public class SplashAdWrapper extends Ad {
    private final String logTag = StringDecryptor.decrypt(new byte[]{}, "");
    /**
     * Fetch timeout of 5000 ms and a fixed orientation, set once in the constructor and used by
     * the single load.
     */
    private final AdParams adParams;

    /**
     * Set only through setCallback, which ignores null. onAdShow and showView use it unchecked, so
     * it must be set before show; hide and release tolerate null.
     */
    private SimpleViewAdHandler callback;

    private UnifiedVivoSplashAd splashAd;
    /**
     * Filled by onAdReady in the same step that sets LOADED, so show, which requires LOADED, never
     * passes on a null view.
     */
    private View adView;

    private final UnifiedVivoSplashAdListener splashListener = new UnifiedVivoSplashAdListener() {
        @Override
        public void onAdReady(View view) {
            LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AnalysisEvent.READY);

            adView = view;
            // 更新广告状态
            state = AdState.LOADED;
            // 回调加载成功
            loadCallback.onLoaded(adId);
        }

        // The first branch turns LOADING into FAILED, so a single failure fires at most one of
        // onLoadFailed or onShowFailed.
        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.error(StringDecryptor.decrypt(new byte[]{}, "") + adId + StringDecryptor.decrypt(new byte[]{}, "")
                    + state + StringDecryptor.decrypt(new byte[]{}, "") + vivoAdError);
            // 报告广告状态
            AdStateReporter.reportStateWithExtra(adId, AnalysisEvent.FAILED, String.valueOf(vivoAdError));

            // 回调加载失败
            if (state == AdState.LOADING) {
                // 更新广告状态
                state = AdState.FAILED;
                loadCallback.onLoadFailed(adId);
            }
            // 回调显示失败
            if (state == AdState.SHOW_PENDING) {
                state = AdState.SHOW_FAILED;
                listener.onShowFailed(adId);
            }
        }

        // Show arms no timeout here, so SHOW_PENDING ends only through this callback or
        // onAdFailed.
        @Override
        public void onAdShow() {
            LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            // 埋点
            AdStateReporter.reportState(adId, AnalysisEvent.SHOW);

            // 更新广告状态
            state = AdState.SHOWN;

            // 回调展示成功
            callback.onAdReady(adView);
            listener.onShown(adId);
        }

        @Override
        public void onAdClick() {
            LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            // 埋点
            AdStateReporter.reportState(adId, AnalysisEvent.CLICK);
            // 回调点击
            listener.onClicked(adId);
        }

        // onAdTimeOver below reports the same CLOSE event and onClosed call, so listeners cannot
        // tell a skip from a countdown end.
        @Override
        public void onAdSkip() {
            LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            // 埋点
            AdStateReporter.reportState(adId, AnalysisEvent.CLOSE);
            // 回调关闭
            listener.onClosed(adId);
        }

        @Override
        public void onAdTimeOver() {
            LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            // 埋点
            AdStateReporter.reportState(adId, AnalysisEvent.CLOSE);
            // 回调关闭
            listener.onClosed(adId);
        }
    };

    public SplashAdWrapper(String adId) {
        super(adId);
        AdParams.Builder builder = new AdParams.Builder(adId);
        // 超时时间5s
        builder.setFetchTimeout(5000);
        // 设置开屏方向
        builder.setSplashOrientation(1);
        adParams = builder.build();
    }

    public void setCallback(SimpleViewAdHandler callback) {
        if (callback != null) {
            this.callback = callback;
        }
    }

    /**
     * Only the first call from IDLE creates and fetches the ad; later calls just log.
     */
    @Override
    public void load() {
        LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + adId);

        // 只运行加载一次
        if (state == AdState.IDLE) {
            // 回调开始加载
            loadCallback.onLoadStart(adId);
            // 更新广告状态
            state = AdState.LOADING;

            // loadAd starts the request, and its outcome arrives through splashListener as
            // onAdReady or onAdFailed.
            splashAd = new UnifiedVivoSplashAd(ActivityTracker.getCurrentActivity(), splashListener, adParams);
            splashAd.loadAd();

            // 回调加载结束
            loadCallback.onLoadRequested(adId);
        }
    }

    public void show() {
        LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + state + StringDecryptor.decrypt(new byte[]{}, "") + adId);

        // 仅在已加载的条件下才运行展示
        if (state == AdState.LOADED) {
            // 回调开始展示
            listener.onShowStart(adId);

            // 更新广告状态
            state = AdState.SHOW_PENDING;

            // showView runs later through TaskExecutor, so onShowRequested below fires before the
            // handler has received the view.
            TaskExecutor.postToMain(this::showView);

            // 回调结束显示
            listener.onShowRequested(adId);
        }
    }

    /**
     * Hands the view kept by onAdReady to the handler; callback must be non-null by now.
     */
    private void showView() {
        callback.showAd(adView);
    }

    /**
     * Sets HIDDEN whatever the current state, even if nothing was shown.
     */
    public void hide() {
        LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + adId);
        if (callback != null) {
            callback.hideAd();
        }
        state = AdState.HIDDEN;
    }

    @Override
    public void release() {
        LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + adId);

        if (state != AdState.RELEASED) {
            // Called for the handler's hideAd; the HIDDEN state it sets is overwritten at once by
            // RELEASED.
            hide();
            state = AdState.RELEASED;

            // The RELEASED check already stops repeat releases, and clearing splashAd also keeps
            // destroy from running on the same ad twice.
            if (splashAd != null) {
                splashAd.destroy();
                splashAd = null;
            }
            if (callback != null) {
                callback.release();
            }
        }
    }
}
