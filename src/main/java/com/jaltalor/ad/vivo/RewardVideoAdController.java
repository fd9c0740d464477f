/*
 * Drives one vivo reward-video ad through load, show, reward, close and destroy, rendering through
 * a RewardVideoHandler. load creates the SDK ad from IDLE only; onAdReady sets READY and records
 * validity. show moves to SHOWING, schedules a three-second check and hands the ad to the wrapper;
 * onAdShow then sets SHOWN so that check stays quiet. closeAd cancels through the wrapper, then
 * calls onAdClose on the listener object stored in the SDK ad's field, found by reflection. The
 * wrapper must be bound before isReady, show or cancel, since they call it without a null check.
 */
package com.jaltalor.ad.vivo;

import com.StringDecryptor;
import com.jaltalor.ad.AdViewUtils;
import com.jaltalor.ad.display.RewardVideoHandler;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.AnalysisEvent;
import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.appstate.TaskExecutor;
import com.jaltalor.common.LogUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.lang.reflect.Field;

/**
 * 激励视频广告控制器
 * 管理激励视频广告的生命周期
 */
public class RewardVideoAdController extends Ad {

    private final String tag = StringDecryptor.decrypt(new byte[]{}, "");

    private UnifiedVivoRewardVideoAd rewardVideoAd;
    private RewardVideoHandler adWrapper;
    private final AdParams adParams;

    /**
     * Each callback reports analytics and forwards to stateCallback or listener; onRewardVerify
     * only forwards the reward to listener.onRewarded, with no analytics report.
     */
    private final UnifiedVivoRewardVideoAdListener rewardListener = new UnifiedVivoRewardVideoAdListener() {
        @Override
        public void onAdReady() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AnalysisEvent.LOAD_SUCCESS);
            state = AdState.READY;
            // valid is recomputed on every successful load from the SDK ad and is printed by
            // toString.
            valid = AdViewUtils.isRewardVideoValid(rewardVideoAd);
            stateCallback.onLoaded(adId);
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.e(StringDecryptor.decrypt(new byte[]{}, "") + adId + StringDecryptor.decrypt(new byte[]{}, "") + state + StringDecryptor.decrypt(new byte[]{}, "") + vivoAdError);
            AdStateReporter.reportStateWithExtra(adId, AnalysisEvent.LOAD_FAILED, String.valueOf(vivoAdError));
            // As in the floating-icon controller, the state at failure time decides whether a load
            // failure or a show failure is reported; in other states only the log and report run.
            if (state == AdState.LOADING) {
                state = AdState.LOAD_FAILED;
                stateCallback.onLoadFailed(adId);
            }
            if (state == AdState.SHOWING) {
                state = AdState.SHOW_FAILED;
                listener.onShowFailed(adId);
            }
        }

        @Override
        public void onAdShow() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId + StringDecryptor.decrypt(new byte[]{}, "") + state);
            AdStateReporter.reportState(adId, AnalysisEvent.SHOW);
            state = AdState.SHOWN;
            // The wrapper attaches the ad only once the SDK confirms it is on screen.
            adWrapper.attachToContainer(rewardVideoAd);
            listener.onShown(adId);
        }

        @Override
        public void onAdClick() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId + StringDecryptor.decrypt(new byte[]{}, "") + state);
            AdStateReporter.reportState(adId, AnalysisEvent.CLICK);
            listener.onClicked(adId);
        }

        @Override
        public void onRewardVerify() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId + StringDecryptor.decrypt(new byte[]{}, "") + state);
            listener.onRewarded(adId);
        }

        @Override
        public void onAdClose() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId + StringDecryptor.decrypt(new byte[]{}, "") + state);
            AdStateReporter.reportState(adId, AnalysisEvent.CLOSE);
            listener.onClosed(adId);
        }
    };

    public RewardVideoAdController(String adId) {
        super(adId);
        adParams = new AdParams.Builder(adId).build();
    }

    /**
     * 绑定广告容器
     */
    public void setAdWrapper(RewardVideoHandler wrapper) {
        if (wrapper != null) {
            this.adWrapper = wrapper;
        }
    }

    /**
     * 检查广告是否已准备好
     */
    @Override
    public boolean isReady() {
        // Readiness comes from the wrapper rather than from state, so isReady and a READY state
        // can disagree.
        return adWrapper.isReady();
    }

    /**
     * 开始加载激励视频广告
     */
    @Override
    public void load() {
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
        // Only IDLE starts a load; this file never returns state to IDLE, so each controller loads
        // at most once.
        if (state == AdState.IDLE) {
            stateCallback.onLoadStart(adId);
            state = AdState.LOADING;
            rewardVideoAd = new UnifiedVivoRewardVideoAd(ActivityTracker.getCurrentActivity(), adParams, rewardListener);
            rewardVideoAd.loadAd();
            stateCallback.onLoadRequested(adId);
        }
    }

    /**
     * 显示激励视频广告
     */
    public void show() {
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + state + StringDecryptor.decrypt(new byte[]{}, "") + adId);
        if (state == AdState.READY) {
            listener.onShowStart(adId);
            state = AdState.SHOWING;
            // The timer starts before the wrapper is asked to show, so the three seconds count
            // from the request.
            scheduleTimeoutCheck();
            adWrapper.show(rewardVideoAd);
            listener.onShowRequested(adId);
        }
    }

    /**
     * 取消广告显示
     */
    public void cancel() {
        // No null check here: cancel requires a bound wrapper.
        state = AdState.CANCELLED;
        adWrapper.closeActivity();
    }

    /**
     * 调度超时检查
     */
    private void scheduleTimeoutCheck() {
        // The delayed task is never cancelled; checkTimeout decides by the state it finds three
        // seconds later.
        TaskExecutor.executeDelayedSeconds(this::checkTimeout, 3);
    }

    /**
     * 检查广告是否超时
     */
    private void checkTimeout() {
        LogUtils.i(StringDecryptor.decrypt(new byte[]{}, "") + state);
        // Fires only if neither onAdShow (SHOWN), onAdFailed (SHOW_FAILED) nor cancel (CANCELLED)
        // changed state in time; state is left at SHOWING, so a late onAdShow can still follow the
        // failure.
        if (state == AdState.SHOWING) {
            listener.onShowFailed(adId);
        }
    }

    /**
     * 关闭广告
     */
    public void closeAd() {
        // cancel runs first, so state is CANCELLED before the close callback and a pending timeout
        // check stays silent.
        cancel();
        dispatchClose();
    }

    /**
     * 通过反射取出广告内部的监听器并触发关闭回调
     */
    private void dispatchClose() {
        try {
            // The field is looked up by name on the SDK class; if it is absent, the exception is
            // logged and no close callback fires.
            Field field = UnifiedVivoRewardVideoAd.class.getDeclaredField(StringDecryptor.decrypt(new byte[]{}, ""));
            field.setAccessible(true);
            // rewardVideoAd must be non-null here, because field.get on a null target throws
            // NullPointerException, which the catch does not cover.
            Object callback = field.get(rewardVideoAd);
            // A null field value fails instanceof as well, so nothing is called when no listener
            // is stored.
            if (callback instanceof UnifiedVivoRewardVideoAdListener) {
                ((UnifiedVivoRewardVideoAdListener) callback).onAdClose();
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LogUtils.e(e);
        }
    }

    /**
     * 销毁广告资源
     */
    @Override
    public void destroy() {
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + state + StringDecryptor.decrypt(new byte[]{}, "") + adId);
        if (state != AdState.DESTROYED) {
            // Unlike the floating-icon controller, destroy skips cancel, so the wrapper is
            // released but closeActivity is not called.
            state = AdState.DESTROYED;
            if (rewardVideoAd != null) {
                rewardVideoAd.destroy();
                rewardVideoAd = null;
            }
            if (adWrapper != null) {
                adWrapper.release();
            }
        }
    }

    @Override
    public String toString() {
        // Builds a log summary from the id, the validity flag, the inherited loadTime and the
        // current state.
        return StringDecryptor.decrypt(new byte[]{}, "") + adId + "" +
                StringDecryptor.decrypt(new byte[]{}, "") + valid +
                StringDecryptor.decrypt(new byte[]{}, "") + loadTime +
                StringDecryptor.decrypt(new byte[]{}, "") + state + "";
    }
}
