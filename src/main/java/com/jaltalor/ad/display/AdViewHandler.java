package com.jaltalor.ad.display;

import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.appstate.ActivityTracker;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

// Puts a native express ad's view into the game's overlay and takes it out again
public class AdViewHandler {
    protected VivoNativeExpressView adView;
    private boolean closeEnabled;
    private boolean shown;

    // With closing enabled the ad stacks over the ads already there, which the user closes
    // one by one; without, it takes their place
    public void setCloseEnabled(boolean closeEnabled) {
        this.closeEnabled = closeEnabled;
    }

    // Whether the ad is on screen
    public boolean isReady() {
        return shown && adView != null && adView.getParent() != null;
    }

    public void bind(VivoNativeExpressView view) {
        View overlay = ActivityTracker.getCurrentView();
        if (view == null || !(overlay instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) overlay;
        if (!closeEnabled) {
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                if (container.getChildAt(i) instanceof VivoNativeExpressView) {
                    container.removeViewAt(i);
                }
            }
        }
        adView = view;
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void onShow(VivoNativeExpressView view) {
        shown = true;
    }

    public void pause() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        shown = false;
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
