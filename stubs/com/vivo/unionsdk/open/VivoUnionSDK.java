package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the vivo union SDK (a sign-in service), not rebuilt: login asks in a small dialog
 * and answers the registered callback; exit asks in a dialog and calls back the choice.
 */
public final class VivoUnionSDK {
    /** The channel that this install came from, as the store would report it; none by default. */
    public static volatile String channelInfo;
    private static volatile boolean privacyAgreed;
    private static VivoAccountCallback accountCallback;

    private VivoUnionSDK() {
    }

    public static void onPrivacyAgreed(Context context) {
        privacyAgreed = true;
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        callback.onReadResult(channelInfo);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        VivoAccountCallback callback = accountCallback;
        if (!privacyAgreed || callback == null || activity == null) {
            return;
        }
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle("Log in")
                .setCancelable(false)
                .setPositiveButton("Log in", (d, w) -> callback.onVivoAccountLogin(
                        UUID.randomUUID().toString(), "Player", UUID.randomUUID().toString()))
                .setNegativeButton("Cancel", (d, w) -> callback.onVivoAccountLoginCancel())
                .show());
    }

    /** The user logs out in the SDK's own screens. */
    public static void logout() {
        if (accountCallback != null) {
            accountCallback.onVivoAccountLogout(0);
        }
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("Exit the game?")
                .setPositiveButton("Exit", (d, w) -> callback.onExitConfirm())
                .setNegativeButton("Cancel", (d, w) -> callback.onExitCancel())
                .show();
    }
}
