/*
 * Asks for runtime permissions through PermissionUtils and reports the outcome to an AuthListener.
 * authorize posts the request to the main thread; if no activity is in front, or a request is left
 * open, the listener waits in a single field until an activity resumes. On resume an open request
 * is checked once more and fails if still refused; otherwise the request is tried again. Success
 * sets the shared PermissionState and starts the ad SDK setup before calling the listener. init
 * must run before authorize for the resume path to work.
 */
package com.jaltalor.appstate;

import android.app.Activity;

import com.jaltalor.common.PermissionUtils;
import com.jaltalor.game.App;
import com.jaltalor.vivo.AdInitializer;

// Asks for the app's runtime permissions and tells the listener the outcome
public final class AuthFlow {
    static final int REQUEST_CODE = 1001;

    private final App app;
    private AuthListener waiting;

    // The answer to a request shows when an activity comes back to the front
    private final LifecycleAdapter resumeWatcher = new LifecycleAdapter() {
        @Override
        public void onActivityResumed(Activity activity) {
            AuthListener listener = waiting;
            if (listener == null) {
                return;
            }
            // Cleared first so each waiting listener is handled once, even when check or request
            // stores a new one.
            waiting = null;
            if (PermissionState.permissionRequestOpen) {
                PermissionState.permissionRequestOpen = false;
                check(activity, listener);
            } else {
                request(listener);
            }
        }
    };

    public AuthFlow(App app) {
        this.app = app;
    }

    public void init() {
        app.registerActivityLifecycleCallbacks(resumeWatcher);
    }

    public boolean isAuthorized() {
        return PermissionState.permissionsGranted;
    }

    public void authorize(AuthListener listener) {
        TaskExecutor.postToMain(() -> request(listener));
    }

    private void request(AuthListener listener) {
        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity == null) {
            waiting = listener;
            return;
        }
        if (PermissionUtils.requestPermissions(activity, REQUEST_CODE)) {
            grant(listener);
        } else {
            // A false result is taken as a request left open, so the answer is read on the next
            // resume.
            PermissionState.pendingPermissions = true;
            PermissionState.permissionRequestOpen = true;
            waiting = listener;
        }
    }

    // Checks again without asking: PermissionUtils asks at most once an hour
    private void check(Activity activity, AuthListener listener) {
        if (PermissionUtils.requestPermissions(activity, REQUEST_CODE)) {
            grant(listener);
        } else {
            listener.onAuthFailed();
        }
    }

    private void grant(AuthListener listener) {
        PermissionState.permissionsGranted = true;
        PermissionState.pendingPermissions = false;
        AdInitializer.init();
        listener.onAuthSuccess();
    }

    public void release() {
        // Dropped so a released flow never calls back; a second authorize before this would also
        // replace the first listener.
        waiting = null;
        app.unregisterActivityLifecycleCallbacks(resumeWatcher);
    }

    public interface AuthListener {
        void onAuthSuccess();

        void onAuthFailed();
    }
}
