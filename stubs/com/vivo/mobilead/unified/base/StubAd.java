package com.vivo.mobilead.unified.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

/**
 * Stand-in part of the vivo ad SDK shared by its ads: a load answers on the main thread, ready
 * with an ad id and an activity, failed without; a shown ad sits on the activity's screen.
 */
public abstract class StubAd {
    protected final Activity activity;
    protected final AdParams params;
    protected StubAdView view;

    protected StubAd(Activity activity, AdParams params) {
        this.activity = activity;
        this.params = params;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity == null || TextUtils.isEmpty(params.getPositionId())) {
                onFailed(new VivoAdError(VivoAdError.NO_ID, activity == null ? "no activity" : "no ad id"));
            } else {
                onReady();
            }
        });
    }

    protected abstract void onReady();

    protected abstract void onFailed(VivoAdError error);

    /** Puts the ad's view over the given activity's content; its close button takes it away. */
    protected void present(Activity on, String closeText, int width, int height, Runnable onShow, Runnable onClick, Runnable onClose) {
        view = new StubAdView(on, closeText, onShow, onClick, () -> {
            destroy();
            onClose.run();
        });
        on.addContentView(view, new ViewGroup.LayoutParams(width, height));
    }

    public void destroy() {
        if (view != null) {
            view.removeFromParent();
            view = null;
        }
    }
}
