/*
 * Adds an ad view full-size over the game overlay and removes it again. showAd only adds, while
 * onAdReady records the view that hideAd removes, so a view shown but never reported ready stays
 * in place.
 */
package com.jaltalor.ad.display;

import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.appstate.ActivityTracker;

// Puts an ad's view over the whole overlay and takes it out again
public class SimpleViewAdHandler {
    private View shownView;

    public void showAd(View view) {
        View overlay = ActivityTracker.getCurrentView();
        // Nothing is added when the overlay is missing or not a ViewGroup.
        if (view != null && overlay instanceof ViewGroup) {
            ((ViewGroup) overlay).addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void onAdReady(View view) {
        shownView = view;
    }

    public void hideAd() {
        if (shownView != null && shownView.getParent() instanceof ViewGroup) {
            ((ViewGroup) shownView.getParent()).removeView(shownView);
        }
        // Cleared even when the view had no parent, so a second hide does nothing.
        shownView = null;
    }

    public void release() {
        hideAd();
    }
}
