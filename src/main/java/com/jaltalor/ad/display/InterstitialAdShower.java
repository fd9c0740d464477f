/*
 * Shows a loaded interstitial over the front activity, remembers it once rendered and destroys it
 * on close, so onAdRendered must come before onAdClosed for the destroy to happen.
 */
package com.jaltalor.ad.display;

import android.app.Activity;

import com.jaltalor.appstate.ActivityTracker;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

// Shows the interstitial over the activity in front
public class InterstitialAdShower implements InterstitialAdHandler {
    private UnifiedVivoInterstitialAd shownAd;

    @Override
    public void onAdLoaded(UnifiedVivoInterstitialAd ad) {
        Activity activity = ActivityTracker.getCurrentActivity();
        // With no activity in front the ad is simply not shown.
        if (activity != null) {
            // Posted so showAd runs on the UI thread whichever thread calls this.
            activity.runOnUiThread(() -> ad.showAd(activity));
        }
    }

    @Override
    public void onAdRendered(UnifiedVivoInterstitialAd ad) {
        shownAd = ad;
    }

    @Override
    public void onAdClosed() {
        if (shownAd != null) {
            // Clearing after destroy makes a repeated close do nothing.
            shownAd.destroy();
            shownAd = null;
        }
    }
}
