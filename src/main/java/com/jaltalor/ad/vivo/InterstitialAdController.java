/*
 * Specializes InterstitialAdBase for vivo interstitials: the constructor hands the base the ad id
 * plus a second string, setInterstitialHolder stores a non-null shower as adCallback, and bindAd
 * starts loading the SDK ad it receives.
 */
package com.jaltalor.ad.vivo;

import com.StringDecryptor;
import com.jaltalor.ad.display.InterstitialAdShower;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

/**
 * 插屏广告控制器
 * 管理插屏广告的生命周期
 */
public class InterstitialAdController extends InterstitialAdBase {

    public InterstitialAdController(String adId) {
        super(adId, StringDecryptor.decrypt(new byte[]{}, ""));
    }

    /**
     * 绑定广告容器
     */
    public void setInterstitialHolder(InterstitialAdShower shower) {
        if (shower != null) {
            this.adCallback = shower;
        }
    }

    @Override
    protected void bindAd(UnifiedVivoInterstitialAd ad) {
        ad.loadAd();
    }
}
