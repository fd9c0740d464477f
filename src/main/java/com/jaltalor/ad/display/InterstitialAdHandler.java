package com.jaltalor.ad.display;

import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

// Shows a loaded interstitial and hears when it is on screen and when it is released
public interface InterstitialAdHandler {
    void onAdLoaded(UnifiedVivoInterstitialAd ad);

    void onAdRendered(UnifiedVivoInterstitialAd ad);

    void onAdClosed();
}
