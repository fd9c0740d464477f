package com.jaltalor.ad.source;

import com.jaltalor.ad.vivo.Ad;
import com.jaltalor.ad.vivo.RewardVideoAdController;

// Hands out reward videos by turns over their ids; the loader loads each
public class BannerSource extends RotatingPool {
    private static final BannerSource INSTANCE = new BannerSource();

    private BannerSource() {
        super("reward");
    }

    public static BannerSource getInstance() {
        return INSTANCE;
    }

    @Override
    public void setItems(String[] list) {
        super.setItems(list);
    }

    // Reward videos load when shown: nothing to load ahead
    public static BannerSource scheduleRefill() {
        return INSTANCE;
    }

    // A new reward video with the next id, or null without ids
    public Ad takeUsable() {
        String id = next();
        return id == null ? null : new RewardVideoAdController(id);
    }
}
