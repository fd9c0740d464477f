/*
 * Runs at most one splash ad at a time: start takes the next splash from ServerPool, shows it
 * full-size once loaded, and stop releases it when loading or showing fails or the ad closes. Both
 * methods lock the class, so they never interleave.
 */
package com.jaltalor.appstate;

import com.jaltalor.ad.display.SimpleViewAdHandler;
import com.jaltalor.ad.source.ServerPool;
import com.jaltalor.ad.vivo.Ad;
import com.jaltalor.ad.vivo.SplashAdWrapper;

// A game session: once the game is set up it opens with a splash ad, which ends with it
final class SessionHooks {
    private static SplashAdWrapper splash;

    private SessionHooks() {
    }

    static synchronized void start() {
        // A splash already running makes another start do nothing.
        if (splash != null) {
            return;
        }
        SplashAdWrapper ad = ServerPool.getInstance().nextSplashAd();
        if (ad == null) {
            return;
        }
        splash = ad;
        ad.setCallback(new SimpleViewAdHandler());
        // Listeners are set before load so no load result is missed.
        ad.setLoadListener(new Ad.AdListener() {
            @Override
            public void onLoaded(String adId) {
                ad.show();
            }

            @Override
            public void onLoadFailed(String adId) {
                stop();
            }
        });
        // Set after the load listener, so load events keep going to the listener above and not to
        // this one.
        ad.setAdListener(new Ad.AdEventListener() {
            @Override
            public void onShowFailed(String adId) {
                stop();
            }

            @Override
            public void onClosed(String adId) {
                stop();
            }
        });
        ad.load();
    }

    static synchronized void stop() {
        if (splash != null) {
            splash.release();
            splash = null;
        }
    }
}
