package com.jaltalor.ad.source;

import com.jaltalor.ad.vivo.InterstitialAdController;

// Hands out interstitials by turns over their ids; the loader loads each
public class NativeSource extends RotatingPool {
    private static final NativeSource INSTANCE = new NativeSource();

    private NativeSource() {
        super("interstitial");
    }

    public static NativeSource getInstance() {
        return INSTANCE;
    }

    @Override
    public void setItems(String[] list) {
        super.setItems(list);
    }

    // A new interstitial with the next id, or null without ids
    public InterstitialAdController nextAd() {
        String id = next();
        return id == null ? null : new InterstitialAdController(id);
    }
}
