package com.jaltalor.ad.display;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

// The feed's handler: the ad sits at the bottom of the overlay
public class NativeExpressContainerHandler extends AdViewHandler {
    @Override
    public void bind(VivoNativeExpressView view) {
        super.bind(view);
        if (adView != null && adView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) adView.getLayoutParams()).gravity = Gravity.BOTTOM;
        }
    }
}
