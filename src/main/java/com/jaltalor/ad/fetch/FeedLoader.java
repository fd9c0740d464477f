/*
 * Base for loaders that show a native express ad, linking the ad to the view handler that places
 * its view, once, at construction.
 */
package com.jaltalor.ad.fetch;

import com.jaltalor.ad.AdType;
import com.jaltalor.ad.display.AdViewHandler;
import com.jaltalor.ad.vivo.NativeExpressAd;

// A loader that shows a loaded native express ad through its view handler
public abstract class FeedLoader extends AdLoader {
    protected final NativeExpressAd nativeExpressAd;
    protected final AdViewHandler adViewHandler;

    protected FeedLoader(AdType type, NativeExpressAd nativeExpressAd, AdViewHandler adViewHandler, int timeoutSeconds, boolean alwaysStack) {
        super(type, timeoutSeconds, alwaysStack);
        this.nativeExpressAd = nativeExpressAd;
        this.adViewHandler = adViewHandler;
        // A null ad is accepted and is then left without a show handler.
        if (nativeExpressAd != null) {
            nativeExpressAd.setShowHandler(adViewHandler);
        }
    }
}
