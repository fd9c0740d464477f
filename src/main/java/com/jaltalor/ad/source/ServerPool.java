/*
 * A singleton rotating pool of ids that turns the next id in the rotation into a splash-ad
 * wrapper. It returns null when the pool yields no usable id.
 */
package com.jaltalor.ad.source;

import android.text.TextUtils;

import com.StringDecryptor;
import com.jaltalor.ad.vivo.SplashAdWrapper;

public class ServerPool extends RotatingPool {
    private static final String KEY = StringDecryptor.decrypt(new byte[]{},
            "");
    private static final ServerPool INSTANCE = new ServerPool();

    private ServerPool() {
        super(StringDecryptor.decrypt(new byte[]{}, ""));
    }

    @Override
    public void setItems(String[] list) {
        super.setItems(list);
    }

    public static ServerPool getInstance() {
        return INSTANCE;
    }

    public SplashAdWrapper nextSplashAd() {
        String id = next();
        // TextUtils.isEmpty covers both the null from an empty pool and a blank entry, so neither
        // produces a wrapper.
        return TextUtils.isEmpty(id) ? null : new SplashAdWrapper(id);
    }
}
