package com.vivo.mobilead.unified.nativead;

import android.content.Context;

import com.vivo.mobilead.unified.base.StubAdView;

/** Stand-in for the vivo ad SDK's native express view: the app puts it on screen itself. */
public class VivoNativeExpressView extends StubAdView {
    private final UnifiedVivoNativeExpressAdListener listener;

    VivoNativeExpressView(Context context, UnifiedVivoNativeExpressAdListener listener) {
        super(context, "Close", null, null, null);
        this.listener = listener;
    }

    @Override
    protected void reportShow() {
        listener.onAdShow(this);
    }

    @Override
    protected void reportClick() {
        listener.onAdClick(this);
    }

    @Override
    protected void reportClose() {
        listener.onAdClose(this);
    }

    public void destroy() {
        removeFromParent();
    }
}
