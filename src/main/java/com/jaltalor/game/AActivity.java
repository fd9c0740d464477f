/*
 * Hosts the Unity player and places an inflated overlay view on top of it, registering that view
 * with ActivityTracker so other code can reach it. onStop and onResume share the needsReattach
 * flag: a stop marks the overlay, and the next resume removes it, re-adds it and clears the flag.
 * The privacy panel is shown on each resume, hidden on pause and released on destroy. The back key
 * is always swallowed, and it starts the vivo exit flow only when one of two AppFlags exit flags
 * is set.
 */
package com.jaltalor.game;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.StringDecryptor;
import com.unity3d.player.UnityPlayerActivity;
import com.jaltalor.vivo.PrivacyPanel;
import com.jaltalor.vivo.VivoLoginHelper;
import com.jaltalor.common.LogUtils;
import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.appstate.AppFlags;

import app.res.R;

public class AActivity extends UnityPlayerActivity {

    /**
     * Owned by this activity for its whole life; onDestroy calls release() before the activity
     * itself is torn down.
     */
    private final PrivacyPanel privacyPanel = new PrivacyPanel();
    protected View overlayView;
    protected boolean needsReattach = false;

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        LogUtils.log(StringDecryptor.decrypt(new byte[]{}, "") + requestedOrientation);
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addOverlay();
    }

    private void addOverlay() {
        // Inflated with the application context and a null root, so the view has no parent until
        // the Unity player adds it on the next lines.
        overlayView = LayoutInflater.from(App.getInstance()).inflate(R.layout.unity_overlay, null);
        ActivityTracker.setCurrentView(overlayView);
        mUnityPlayer.addViewToPlayer(overlayView, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log(StringDecryptor.decrypt(new byte[]{}, ""));
        // After the activity was stopped, re-attach the overlay so it stays on top of the player
        if (needsReattach) {
            mUnityPlayer.removeViewFromPlayer(overlayView);
            mUnityPlayer.addViewToPlayer(overlayView, false);
            needsReattach = false;
        }
        privacyPanel.show();
    }

    @Override
    protected void onPause() {
        LogUtils.log(StringDecryptor.decrypt(new byte[]{}, ""));
        super.onPause();
        privacyPanel.hide();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.log(StringDecryptor.decrypt(new byte[]{}, ""));
        needsReattach = true;
    }

    @Override
    protected void onDestroy() {
        // The tracker is cleared before super.onDestroy, so the registered overlay is dropped
        // before the player goes away.
        ActivityTracker.clearCurrentView();
        privacyPanel.release();
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Back key down is always consumed here
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (AppFlags.exitConfirmed || AppFlags.exitPending) {
                VivoLoginHelper.exitGame(this);
            }
            // Returning true even when neither flag is set means such a back press does nothing at
            // all.
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }
}
