/*
 * Starts the vivo ad SDK once runtime permissions are granted, passing it the app's media ID and a
 * controller that decides which device data the SDK may read. `init` is the public entry point and
 * simply drops the call while permissions are missing. `initAds` builds the `VAdConfig`, hands it
 * to `VivoAdManager` with the application instance, and records success in a static flag from the
 * init callback.
 */
package com.jaltalor.vivo;

import com.StringDecryptor;
import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.appstate.PermissionState;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.PermissionUtils;
import com.jaltalor.config.ConfigManager;
import com.jaltalor.game.App;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.VivoAdError;

public final class AdInitializer {

    /**
     * Written only by the SDK success callback and read through a volatile field, so a write made
     * from the callback is visible to other threads.
     */
    private static volatile boolean initialized;

    /**
     * A call made before permissions are granted is dropped, not deferred, so callers must invoke
     * this again once `permissionsGranted` becomes true.
     */
    public static void init() {

        if (!PermissionState.permissionsGranted)
            return;

        initAds();
    }

    private static void initAds() {
        LogUtils.verbose(StringDecryptor.decrypt(new byte[]{}, ""));

        // The custom controller is queried by the SDK, so each answer reflects app state at the
        // moment of the query rather than at build time.
        VAdConfig vAdConfig = new VAdConfig.Builder()
                .setMediaId(ConfigManager.getAppData().mediaId) // Set the media ID
                .setDebug(false) // Set whether to enable debug mode
                .setCustomController(new VCustomController() {
                    @Override
                    public boolean isCanUsePhoneState() {
                        // Phone state is refused, which matches `getImei` returning null below.
                        return false;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        // Location access depends on `PermissionUtils.checkAndQueuePermission`
                        // against whatever activity is current when the SDK asks.
                        return PermissionUtils.checkAndQueuePermission(ActivityTracker.getCurrentActivity(), StringDecryptor.decrypt(new byte[]{}, ""));
                    }

                    @Override
                    public boolean isCanUseApplist() {
                        // The installed-app list is allowed only after at least one activity has
                        // started.
                        return ActivityTracker.hasStartedActivities();
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return PermissionUtils.checkAndQueuePermission(ActivityTracker.getCurrentActivity(), StringDecryptor.decrypt(new byte[]{}, ""));
                    }

                    @Override
                    public String getImei() {
                        return null;
                    }

                    @Override
                    public VLocation getLocation() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseMac() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseIp() {
                        // IP and Android ID are always permitted, while MAC is always refused and
                        // no location object is supplied.
                        return true;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return true;
                    }
                }).build();

        // Initialize VivoAdManager
        VivoAdManager.getInstance().init(App.getInstance(), vAdConfig, new VInitCallback() {
            @Override
            public void suceess() {
                LogUtils.info(StringDecryptor.decrypt(new byte[]{}, ""));
                // Only the success path sets the flag; a failure logs the error, leaves the flag
                // false and triggers no retry here.
                initialized = true;
            }

            @Override
            public void failed(VivoAdError vivoAdError) {
                LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + vivoAdError);
            }
        });
    }
}
