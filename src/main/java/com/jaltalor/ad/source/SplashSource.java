package com.jaltalor.ad.source;

import com.jaltalor.ad.vivo.Ad;
import com.jaltalor.ad.vivo.NativeExpressAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Keeps a few native express ads loaded ahead, so that a feed can show one at once
public class SplashSource extends RotatingPool {
    private static final int TARGET = 2;
    private static final SplashSource INSTANCE = new SplashSource();

    private final List<NativeExpressAd> loading = new CopyOnWriteArrayList<>();
    private final List<NativeExpressAd> loaded = new CopyOnWriteArrayList<>();

    private SplashSource() {
        super("feed");
    }

    public static SplashSource getInstance() {
        return INSTANCE;
    }

    @Override
    public void setItems(String[] list) {
        super.setItems(list);
    }

    // Starts loads until enough ads are loaded or loading
    public static SplashSource scheduleRefill() {
        INSTANCE.refill();
        return INSTANCE;
    }

    private synchronized void refill() {
        while (!isEmpty() && loading.size() + loaded.size() < TARGET) {
            NativeExpressAd ad = new NativeExpressAd(next());
            loading.add(ad);
            ad.setLoadListener(new Ad.AdListener() {
                @Override
                public void onLoaded(String adId) {
                    loading.remove(ad);
                    loaded.add(ad);
                }

                @Override
                public void onLoadFailed(String adId) {
                    loading.remove(ad);
                }
            });
            ad.load();
        }
    }

    // A loaded ad, taken out of the source, or null
    public synchronized Ad takeUsable() {
        return loaded.isEmpty() ? null : loaded.remove(0);
    }
}
