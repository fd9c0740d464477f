/*
 * Drives one vivo floating-icon ad through load, show, cancel and destroy, keeping the inherited
 * state field in step with SDK callbacks. load creates the SDK ad from IDLE only, and the SDK's
 * onAdReady moves it to READY. show then moves it to SHOWING and posts the holder's show call to
 * the main thread. onAdShow marks SHOWN and attaches the ad to the holder's container, while
 * onAdFailed routes to the load or the show callback depending on the current state. A
 * FloatIconHandler must be bound with setIconHolder before show, because show and onAdShow call it
 * without a null check.
 */
package com.jaltalor.ad.vivo;

import com.StringDecryptor;
import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.appstate.TaskExecutor;
import com.jaltalor.ad.display.FloatIconHandler;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.AnalysisEvent;
import com.jaltalor.common.LogUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

/**
 * 浮动图标广告控制器
 * 管理浮动图标广告的生命周期
 */
public class FloatIconAdController extends Ad {

    private final String tag = StringDecryptor.decrypt(new byte[]{}, "");

    private UnifiedVivoFloatIconAd floatIconAd;
    private FloatIconHandler iconHolder;
    private final AdParams adParams;

    /**
     * One listener instance serves every load; each callback reports an analytics event, then
     * forwards to stateCallback for load-phase events or to listener for show-phase events.
     */
    private final UnifiedVivoFloatIconAdListener iconListener = new UnifiedVivoFloatIconAdListener() {
        @Override
        public void onAdReady() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AnalysisEvent.LOAD_SUCCESS);
            state = AdState.READY;
            stateCallback.onLoaded(adId);
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.e(StringDecryptor.decrypt(new byte[]{}, "") + adId + StringDecryptor.decrypt(new byte[]{}, "") + state + StringDecryptor.decrypt(new byte[]{}, "") + vivoAdError);
            AdStateReporter.reportStateWithExtra(adId, AnalysisEvent.LOAD_FAILED, String.valueOf(vivoAdError));
            // The same error callback covers both phases, so the current state picks the target;
            // in any other state, such as CANCELLED, only the log and report happen.
            if (state == AdState.LOADING) {
                state = AdState.LOAD_FAILED;
                stateCallback.onLoadFailed(adId);
            }
            // Runs after the LOADING branch, but LOAD_FAILED never equals SHOWING, so at most one
            // of the two failure callbacks fires.
            if (state == AdState.SHOWING) {
                state = AdState.SHOW_FAILED;
                listener.onShowFailed(adId);
            }
        }

        @Override
        public void onAdShow() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AnalysisEvent.SHOW);
            state = AdState.SHOWN;
            // The icon is attached to its container only after the SDK confirms display, not when
            // show is called.
            iconHolder.attachToContainer(floatIconAd);
            listener.onShown(adId);
        }

        @Override
        public void onAdClick() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AnalysisEvent.CLICK);
            listener.onClicked(adId);
        }

        @Override
        public void onAdClose() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AnalysisEvent.CLOSE);
            listener.onClosed(adId);
        }
    };

    public FloatIconAdController(String adId) {
        super(adId);
        // Params are built once from the ad id and reused by every load of this controller.
        adParams = new AdParams.Builder(adId).build();
    }

    /**
     * 绑定浮动图标容器
     */
    public void setIconHolder(FloatIconHandler holder) {
        // A null holder is ignored, so an earlier binding stays in place.
        if (holder != null) {
            this.iconHolder = holder;
        }
    }

    /**
     * 开始加载浮动图标广告
     */
    @Override
    public void load() {
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
        // Loading starts only from IDLE, and this file never sets IDLE again, so after
        // LOAD_FAILED, CANCELLED or DESTROYED a call only logs.
        if (state == AdState.IDLE) {
            stateCallback.onLoadStart(adId);
            state = AdState.LOADING;
            // The SDK ad is bound to whichever activity ActivityTracker reports at the moment of
            // loading.
            floatIconAd = new UnifiedVivoFloatIconAd(ActivityTracker.getCurrentActivity(), adParams, iconListener);
            floatIconAd.loadAd();
            stateCallback.onLoadRequested(adId);
        }
    }

    /**
     * 显示浮动图标广告
     */
    public void show() {
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + state + StringDecryptor.decrypt(new byte[]{}, "") + adId);
        // Only a READY ad is shown; in any other state the call just logs.
        if (state == AdState.READY) {
            listener.onShowStart(adId);
            state = AdState.SHOWING;
            final FloatIconAdController controller = this;
            // The holder call is posted to the main thread, so onShowRequested below may fire
            // before the icon is actually shown.
            TaskExecutor.postToMain(() -> controller.attachIcon());
            listener.onShowRequested(adId);
        }
    }

    /**
     * Runs on the main thread via the task posted by show.
     */
    private void attachIcon() {
        iconHolder.show(floatIconAd);
    }

    /**
     * 取消广告显示
     */
    public void cancel() {
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
        if (iconHolder != null) {
            iconHolder.close();
        }
        // State is overwritten whatever it was, so a later onAdFailed neither reports a load
        // failure nor a show failure.
        state = AdState.CANCELLED;
    }

    /**
     * 销毁广告资源
     */
    @Override
    public void destroy() {
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
        // A second destroy only logs, because everything below runs once.
        if (state != AdState.DESTROYED) {
            // cancel closes the holder and sets CANCELLED, which the next line immediately
            // replaces with DESTROYED.
            cancel();
            state = AdState.DESTROYED;
            if (iconHolder != null) {
                iconHolder.release();
            }
            if (floatIconAd != null) {
                floatIconAd.destroy();
                // Clearing the reference keeps a later destroy or listener from reaching the
                // destroyed SDK ad.
                floatIconAd = null;
            }
        }
    }
}
