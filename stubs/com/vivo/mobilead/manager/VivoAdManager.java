package com.vivo.mobilead.manager;

import android.app.Application;
import android.text.TextUtils;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the vivo ad SDK's manager: an init with a media id succeeds, one without fails. */
public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();
    private VAdConfig config;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, VAdConfig adConfig, VInitCallback callback) {
        if (TextUtils.isEmpty(adConfig.getMediaId())) {
            callback.failed(new VivoAdError(VivoAdError.NO_ID, "no media id"));
            return;
        }
        config = adConfig;
        callback.suceess();
    }

    /** The config of the last successful init, or null. */
    public VAdConfig getConfig() {
        return config;
    }
}
