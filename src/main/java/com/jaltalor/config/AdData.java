package com.jaltalor.config;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

// Ad ids of each source and the schedule of loads
public class AdData {
    private static final Gson GSON = new Gson();

    // Native express ads (SplashSource)
    public String[] feedIds = {};
    // Reward videos (BannerSource)
    public String[] rewardIds = {};
    // Interstitials (NativeSource)
    public String[] interstitialIds = {};
    // Splash ads (ServerPool)
    public String[] splashIds = {};
    // The loads to run, in order
    public List<Load> loads = new ArrayList<>();

    public static class Load {
        public String name;
        // Milliseconds to wait before the load
        public long delay;
    }

    public AdData copy() {
        return GSON.fromJson(GSON.toJson(this), AdData.class);
    }

    // Each part that the other data has replaces this one's
    public void merge(AdData other) {
        if (other == null) {
            return;
        }
        if (!isEmpty(other.feedIds)) feedIds = other.feedIds.clone();
        if (!isEmpty(other.rewardIds)) rewardIds = other.rewardIds.clone();
        if (!isEmpty(other.interstitialIds)) interstitialIds = other.interstitialIds.clone();
        if (!isEmpty(other.splashIds)) splashIds = other.splashIds.clone();
        if (other.loads != null && !other.loads.isEmpty()) loads = other.copy().loads;
    }

    public boolean isEqual(AdData other) {
        return other != null && GSON.toJson(this).equals(GSON.toJson(other));
    }

    public boolean isEmpty() {
        return isEmpty(feedIds) && isEmpty(rewardIds) && isEmpty(interstitialIds) && isEmpty(splashIds)
                && (loads == null || loads.isEmpty());
    }

    private static boolean isEmpty(String[] ids) {
        return ids == null || ids.length == 0;
    }
}
