package com.vivo.mobilead.unified.icon;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StubAd;
import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the vivo ad SDK's float icon ad: a small icon over the given activity. */
public class UnifiedVivoFloatIconAd extends StubAd {
    /**
     * A fixed 160 raw pixels each way, with no density scaling.
     */
    private static final int ICON_SIZE = 160;
    private final UnifiedVivoFloatIconAdListener listener;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    @Override
    protected void onReady() {
        listener.onAdReady();
    }

    @Override
    protected void onFailed(VivoAdError error) {
        listener.onAdFailed(error);
    }

    public void showAd(Activity on) {
        present(on, "X", ICON_SIZE, ICON_SIZE, listener::onAdShow, listener::onAdClick, listener::onAdClose);
    }
}
