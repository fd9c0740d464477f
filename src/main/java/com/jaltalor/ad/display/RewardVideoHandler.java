package com.jaltalor.ad.display;

import android.app.Activity;

import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.appstate.TaskExecutor;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

// Shows the reward video over the activity in front and closes it
public class RewardVideoHandler {
    private UnifiedVivoRewardVideoAd shownAd;

    // Whether the video is on screen
    public boolean isReady() {
        return shownAd != null;
    }

    public void show(UnifiedVivoRewardVideoAd ad) {
        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity != null && ad != null) {
            activity.runOnUiThread(() -> ad.showAd(activity));
        }
    }

    public void attachToContainer(UnifiedVivoRewardVideoAd ad) {
        shownAd = ad;
    }

    // Takes the video off the screen
    public void closeActivity() {
        if (shownAd != null) {
            UnifiedVivoRewardVideoAd ad = shownAd;
            TaskExecutor.postToMain(ad::destroy);
        }
        shownAd = null;
    }

    public void release() {
        closeActivity();
    }
}
