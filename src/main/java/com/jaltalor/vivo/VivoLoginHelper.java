/*
 * Drives vivo account login and exit through `VivoUnionSDK`, gated by a server setting and by
 * permission-dialog state. `update` receives the ad response, derives `canLogin` from `c14`, marks
 * the channel as updated and calls `initSdk`. `initSdk` reports privacy consent, stores the
 * channel info as the access token and starts `login`. Logout or cancel callbacks reset the flags
 * and retry after five seconds via `tryLogin`, while a successful login disables further attempts.
 * `exitGame` shows the SDK exit dialog only after login.
 */
package com.jaltalor.vivo;

import android.app.Activity;
import android.os.Process;

import com.StringDecryptor;
import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.appstate.PermissionState;
import com.jaltalor.appstate.TaskExecutor;
import com.jaltalor.ad.AdConstants;
import com.jaltalor.common.AppHelper;
import com.jaltalor.common.LogUtils;
import com.jaltalor.config.AdResponse;
import com.jaltalor.analysis.AdTokenManager;
import com.jaltalor.game.App;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public final class VivoLoginHelper {

    /**
     * Login stays allowed until a server response or a successful login says otherwise.
     */
    private static volatile boolean canLogin = true;
    private static volatile boolean loggedIn;
    private static volatile boolean loginPending;
    /**
     * Stays false until `update` has run, so `initSdk` does nothing before the first ad response
     * arrives.
     */
    private static volatile boolean channelUpdated;

    static void scheduleLogin() {
        postLoginTask();
    }

    /**
     * Values of `c14` other than 0, 1 or 2 leave `canLogin` unchanged, but the channel is still
     * marked updated. For example, `c14 == 1` with a stored count of 1 gives false, and with a
     * count of 3 gives true.
     */
    public static void update(AdResponse resp) {
        // c14 decides whether the login may run: 2 never, 1 only once the stored count is above 1, 0 always
        if (resp.data.c14 == 2) {
            canLogin = false;
        } else if (resp.data.c14 == 1) {
            canLogin = AppHelper.getIntPref(AdConstants.loginCountKey) > 1;
        } else if (resp.data.c14 == 0) {
            canLogin = true;
        }
        channelUpdated = true;
        initSdk();
    }

    public static void initSdk() {
        // All three conditions must hold: the response has been applied, login is permitted, and
        // there is an activity to host the SDK.
        if (channelUpdated && canLogin && ActivityTracker.getCurrentActivity() != null) {
            LogUtils.debug(StringDecryptor.decrypt(new byte[]{}, ""));
            // Privacy consent is reported to the SDK before channel info is requested and before
            // login starts.
            VivoUnionSDK.onPrivacyAgreed(App.getInstance());
            VivoUnionSDK.getChannelInfo(VivoLoginHelper::onChannelInfo);
            login();
        }
    }

    private static void onChannelInfo(String channelInfo) {
        LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + channelInfo);
        // A null channel info is stored as an empty token.
        AdTokenManager.setAccessToken(channelInfo != null ? channelInfo : "");
    }

    private static void postLoginTask() {
        LogUtils.verbose(StringDecryptor.decrypt(new byte[]{}, ""));
        // Runs `tryLogin` five seconds later.
        TaskExecutor.executeDelayedSeconds(VivoLoginHelper::tryLogin, 5);
    }

    private static void tryLogin() {
        // `canLogin` is checked when the delayed task runs, so a success or a server response that
        // arrives during the delay prevents the retry.
        if (canLogin)
            login();
    }

    private static void login() {
        // A completed login, an attempt still in flight, or an open permission request each cause
        // the call to be skipped.
        if (loggedIn || loginPending || PermissionState.permissionRequestOpen)
            return;
        // Set before the SDK is called, so re-entrant calls return at the guard until a callback
        // clears it.
        loginPending = true;
        LogUtils.debug(StringDecryptor.decrypt(new byte[]{}, ""));

        VivoUnionSDK.registerAccountCallback(ActivityTracker.getCurrentActivity(), new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String openId, String nickName, String token) {
                // Clearing `canLogin` after success stops both `tryLogin` and `initSdk` from
                // starting another login.
                canLogin = false;
                loginPending = false;
                loggedIn = true;
                LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + openId
                        + StringDecryptor.decrypt(new byte[]{}, "") + nickName);
            }

            @Override
            public void onVivoAccountLogout(int requestCode) {
                canLogin = true;
                loginPending = false;
                loggedIn = false;
                // A logout resets the state to logged out and queues a delayed retry.
                scheduleLogin();
                LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + requestCode);
            }

            @Override
            public void onVivoAccountLoginCancel() {
                // A cancel leaves `loggedIn` as it was, but re-enables login and queues a delayed
                // retry.
                canLogin = true;
                loginPending = false;
                scheduleLogin();
                LogUtils.info(StringDecryptor.decrypt(new byte[]{}, ""));
            }
        });

        VivoUnionSDK.login(ActivityTracker.getCurrentActivity());
    }

    public static void exitGame(Activity activity) {
        // Returns without showing anything when a permission request is open or no login has
        // succeeded.
        if (PermissionState.permissionRequestOpen || !loggedIn)
            return;

        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                // Confirming exit ends the app by killing its own process.
                Process.killProcess(Process.myPid());
            }

            @Override
            public void onExitCancel() {
            }
        });
    }
}
