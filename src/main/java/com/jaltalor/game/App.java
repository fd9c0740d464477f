/*
 * Application that stores itself as the static instance, then hands itself to AppHelper and starts
 * ActivityTracker. initAfterConsent starts Umeng analytics and the tracker's SDKs at most once per
 * instance. setData sends the game's App object a single "key,value" string.
 */
package com.jaltalor.game;

import android.app.Application;
import android.content.Context;

import com.jaltalor.analysis.UMAnalysis;
import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.common.AppHelper;
import com.unity3d.player.UnityPlayer;

public class App extends Application {
    private static App instance;
    private boolean consentSetupDone;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppHelper.setApplication(this);
        ActivityTracker.init();
    }

    // The setup that may only run once the user has agreed
    public void initAfterConsent() {
        if (consentSetupDone) {
            return;
        }
        consentSetupDone = true;
        new UMAnalysis().init(this);
        ActivityTracker.startSdks();
    }

    // Hands a status value to the game
    public void setData(int key, int value) {
        // For example, key 200 and value 0 go out as "200,0".
        UnityPlayer.UnitySendMessage("App", "setData", key + "," + value);
    }
}
