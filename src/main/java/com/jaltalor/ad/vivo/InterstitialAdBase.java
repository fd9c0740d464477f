/*
 * Wraps a vivo unified interstitial ad in a one-shot state machine that runs on the `state` field
 * inherited from `Ad`. `load` moves IDLE to LOADING and creates the SDK ad. The SDK listener then
 * moves it to LOADED, FAILED or SHOWN, and `show` moves LOADED to SHOW_PENDING and arms a
 * three-second timeout. Each transition is reported to AdStateReporter and to the inherited
 * `loadCallback` or `listener`. `adCallback` receives the SDK ad both when display is requested
 * and once it has rendered.
 */
package com.jaltalor.ad.vivo;

import com.StringDecryptor;
import com.jaltalor.ad.display.InterstitialAdHandler;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.AdTokenManager;
import com.jaltalor.analysis.AnalysisEvent;
import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.appstate.TaskExecutor;
import com.jaltalor.common.LogUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public abstract class InterstitialAdBase extends Ad {
    /**
     * Prefix put in front of log messages; the subclass supplies it through the constructor.
     */
    private final String logTag;
    /**
     * Built once from adId in the constructor and reused for the single load this object allows.
     */
    private final AdParams adParams;
    /**
     * Never assigned in this class. show and onAdShow call it without a null check, so it must be
     * set before show runs; release tolerates null.
     */
    protected InterstitialAdHandler adCallback;
    private UnifiedVivoInterstitialAd interstitialAd;

    /**
     * Only onAdFailed checks the current state; the show, click and close callbacks act whatever
     * the state is.
     */
    private final UnifiedVivoInterstitialAdListener interstitialListener = new UnifiedVivoInterstitialAdListener() {

        @Override
        public void onAdReady() {
            LogUtils.info(logTag + StringDecryptor.decrypt(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AnalysisEvent.READY);

            // 更新广告状态
            state = AdState.LOADED;
            // 回调加载成功
            loadCallback.onLoaded(adId);
        }

        // The two checks run in order, but the first turns LOADING into FAILED, so one failure
        // fires at most one of onLoadFailed or onShowFailed. In any other state, such as SHOWN,
        // the failure is only reported.
        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.error(logTag + StringDecryptor.decrypt(new byte[]{}, "") + adId + StringDecryptor.decrypt(new byte[]{}, "")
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

        // Moving to SHOWN here makes the pending timeout check find nothing to do.
        @Override
        public void onAdShow() {
            LogUtils.info(logTag + StringDecryptor.decrypt(new byte[]{}, "") + adId + StringDecryptor.decrypt(new byte[]{}, "") + state);
            // 埋点
            AdTokenManager.start();
            AdStateReporter.reportState(adId, AnalysisEvent.SHOW);

            // 更新广告状态
            state = AdState.SHOWN;

            // 回调展示成功
            adCallback.onAdRendered(interstitialAd);
            listener.onShown(adId);
        }

        @Override
        public void onAdClick() {
            LogUtils.info(logTag + StringDecryptor.decrypt(new byte[]{}, "") + adId + StringDecryptor.decrypt(new byte[]{}, "") + state);
            // 埋点
            AdStateReporter.reportState(adId, AnalysisEvent.CLICK);
            // 回调点击
            listener.onClicked(adId);
        }

        @Override
        public void onAdClose() {
            LogUtils.info(logTag + StringDecryptor.decrypt(new byte[]{}, "") + adId + StringDecryptor.decrypt(new byte[]{}, "") + state);
            // 埋点
            AdStateReporter.reportState(adId, AnalysisEvent.CLOSE);
            // 回调关闭
            listener.onClosed(adId);
        }
    };

    /**
     * Playback events are only logged at debug level and never change state.
     */
    private final MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            LogUtils.debug(StringDecryptor.decrypt(new byte[]{}, ""));
        }

        @Override
        public void onVideoPause() {
            LogUtils.debug(StringDecryptor.decrypt(new byte[]{}, ""));
        }

        @Override
        public void onVideoPlay() {
            LogUtils.debug(StringDecryptor.decrypt(new byte[]{}, ""));
        }

        @Override
        public void onVideoError(VivoAdError vivoAdError) {
            LogUtils.debug(StringDecryptor.decrypt(new byte[]{}, ""));
        }

        @Override
        public void onVideoCompletion() {
            LogUtils.debug(StringDecryptor.decrypt(new byte[]{}, ""));
        }

        @Override
        public void onVideoCached() {
            LogUtils.debug(StringDecryptor.decrypt(new byte[]{}, ""));
        }
    };

    public InterstitialAdBase(String adId, String logTag) {
        super(adId);
        this.logTag = logTag;
        adParams = new AdParams.Builder(adId).build();
    }

    /**
     * Later calls do nothing but log, so a failed or released instance cannot load again.
     */
    @Override
    public void load() {
        LogUtils.info(logTag + StringDecryptor.decrypt(new byte[]{}, "") + adId);

        // 只运行加载一次
        if (state == AdState.IDLE) {
            // 回调开始加载
            loadCallback.onLoadStart(adId);
            // 更新广告状态
            state = AdState.LOADING;

            // The SDK ad is tied to whichever activity ActivityTracker reports at this moment.
            // bindAd then lets the subclass act on it, and onLoadRequested fires only after bindAd
            // returns.
            interstitialAd = new UnifiedVivoInterstitialAd(ActivityTracker.getCurrentActivity(), adParams, interstitialListener);
            interstitialAd.setMediaListener(mediaListener);
            bindAd(interstitialAd);

            // 回调加载结束
            loadCallback.onLoadRequested(adId);
        }
    }

    /**
     * In any state other than LOADED this only logs, so showing twice or before onAdReady has no
     * effect.
     */
    public void show() {
        LogUtils.info(logTag + StringDecryptor.decrypt(new byte[]{}, "") + state + StringDecryptor.decrypt(new byte[]{}, "") + adId);

        // 仅在已加载的条件下才运行展示
        if (state == AdState.LOADED) {
            // 回调开始展示
            listener.onShowStart(adId);

            // 更新广告状态
            state = AdState.SHOW_PENDING;

            // 启动状态检查
            scheduleCheck();

            // 展示广告
            adCallback.onAdLoaded(interstitialAd);

            // 回调结束展示
            listener.onShowRequested(adId);
        }
    }

    /**
     * The delayed check is never cancelled when the ad appears; it simply finds a state other than
     * SHOW_PENDING.
     */
    private void scheduleCheck() {
        TaskExecutor.executeDelayedSeconds(this::onShowTimeout, 3);
    }

    /**
     * Example: show at t=0 sets SHOW_PENDING. If onAdShow arrives at t=1, the state is SHOWN and
     * this does nothing. If neither onAdShow nor onAdFailed has arrived by t=3, the state becomes
     * SHOW_FAILED and onShowFailed fires; a later onAdFailed then sees SHOW_FAILED and fires no
     * second one.
     */
    private void onShowTimeout() {
        if (state == AdState.SHOW_PENDING) {
            state = AdState.SHOW_FAILED;
            // 回调显示失败
            listener.onShowFailed(adId);
        }
    }

    /**
     * Called from load right after the SDK ad is created and given the media listener, and before
     * onLoadRequested.
     */
    protected abstract void bindAd(UnifiedVivoInterstitialAd interstitialAd);

    /**
     * Repeat calls are ignored, so adCallback receives onAdClosed at most once.
     */
    @Override
    public void release() {
        LogUtils.info(logTag + StringDecryptor.decrypt(new byte[]{}, "") + state + StringDecryptor.decrypt(new byte[]{}, "") + adId);

        if (state != AdState.RELEASED) {
            state = AdState.RELEASED;
            if (adCallback != null) {
                adCallback.onAdClosed();
            }
        }
    }

    /**
     * Joins adId, the inherited startTime and endTime, and state between fixed labels.
     */
    @Override
    public String toString() {
        return StringDecryptor.decrypt(new byte[]{}, "") + adId + "" + StringDecryptor.decrypt(new byte[]{}, "") + startTime
                + StringDecryptor.decrypt(new byte[]{}, "") + endTime + StringDecryptor.decrypt(new byte[]{}, "") + state + "";
    }
}
