/*
 * Shows a float icon ad over the front activity and keeps the ad that attachToContainer records,
 * so close or release can destroy it later.
 */
package com.jaltalor.ad.display;

import android.app.Activity;

import com.jaltalor.appstate.ActivityTracker;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;

// Shows the float icon over the activity in front and takes it away
public class FloatIconHandler {
    private UnifiedVivoFloatIconAd shownAd;

    public void show(UnifiedVivoFloatIconAd ad) {
        Activity activity = ActivityTracker.getCurrentActivity();
        // Without an activity in front nothing shows and nothing fails.
        if (activity != null && ad != null) {
            ad.showAd(activity);
        }
    }

    public void attachToContainer(UnifiedVivoFloatIconAd ad) {
        shownAd = ad;
    }

    public void close() {
        if (shownAd != null) {
            shownAd.destroy();
            // Clearing it makes a second close do nothing.
            shownAd = null;
        }
    }

    public void release() {
        close();
    }
}
