/*
 * Keeps process-wide references to the current activity and view, counts started activities, and
 * passes lifecycle events on to registered listeners. It also drives a startup chain that goes
 * from authorization to configuration. init registers the lifecycle callbacks. Each resume records
 * the current activity and dispatches onResumed, and the started/stopped counter decides when the
 * app has come back to the foreground. checkAuth runs on the background pool through postAuthCheck
 * and starts config sync either directly or after AuthFlow reports success. Config callbacks then
 * write values into App, update the ad, reporting and login components, and schedule ad loading.
 */
package com.jaltalor.appstate;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.StringDecryptor;
import com.jaltalor.ad.AdConstants;
import com.jaltalor.ad.AdManager;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.AdTokenManager;
import com.jaltalor.analysis.SlsReporter;
import com.jaltalor.common.AppHelper;
import com.jaltalor.common.LogUtils;
import com.jaltalor.config.AdConfig;
import com.jaltalor.config.AdResponse;
import com.jaltalor.config.ConfigListener;
import com.jaltalor.config.ConfigManager;
import com.jaltalor.config.ErrorType;
import com.jaltalor.game.App;
import com.jaltalor.game.AActivity;
import com.jaltalor.game.UActivity;
import com.jaltalor.vivo.VivoLoginHelper;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ActivityTracker {


    /**
     * Weak references let a tracked activity or view be collected after it is destroyed. The clear
     * methods set these fields to null, so every accessor checks for null before calling get.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private WeakReference<View> viewRef = new WeakReference<>(null);
    /**
     * A concurrent key set lets listeners be added or removed while a dispatch loop is iterating.
     * Adding the same listener twice keeps only one entry.
     */
    private final Set<ActivityListener> listeners = ConcurrentHashMap.newKeySet();

    private final AuthFlow authFlow;

    /**
     * Time in millis when the started-activity count last fell to zero. It stays -1 until the
     * first such drop, so the foreground check cannot fire on the first launch.
     */
    private static long stoppedAt = -1;
    /**
     * Net number of activities that are started and not yet stopped. It is only changed inside the
     * lifecycle callbacks.
     */
    private static int activityCount = 0;
    private static long startTime;
    private static boolean initialized = false;

    /**
     * The first call that reaches instance() builds the tracker and initializes its AuthFlow, so
     * App.getInstance() must already return the application by then.
     */
    private ActivityTracker() {
        this.authFlow = new AuthFlow(App.getInstance());
        this.authFlow.init();
    }

    private static ActivityTracker instance() {
        return ActivityTrackerHolder.instance;
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so the tracker, on first access,
     * and class-initialization locking makes that happen once.
     */
    private static class ActivityTrackerHolder {
        private static final ActivityTracker instance = new ActivityTracker();
    }

    /**
     * The field is replaced rather than mutated, and this works even after clearCurrentActivity
     * set it to null, because the null check skips clear.
     */
    public static void setCurrentActivity(Activity activity) {
        if (instance().activityRef != null) instance().activityRef.clear();
        instance().activityRef = new WeakReference<>(activity);
    }

    /**
     * Returns null when nothing is tracked, when the activity has been collected, or when it is
     * finishing.
     */
    public static Activity getCurrentActivity() {
        Activity activity = instance().activityRef != null ? instance().activityRef.get() : null;
        return activity != null && !activity.isFinishing() ? activity : null;
    }

    public static void clearCurrentActivity() {
        if (instance().activityRef != null) {
            instance().activityRef.clear();
            instance().activityRef = null;
        }
    }

    public static void setCurrentView(View view) {
        if (instance().viewRef != null) instance().viewRef.clear();
        instance().viewRef = new WeakReference<>(view);
    }

    public static View getCurrentView() {
        return instance().viewRef != null ? instance().viewRef.get() : null;
    }

    public static void clearCurrentView() {
        if (instance().viewRef != null) {
            instance().viewRef.clear();
            instance().viewRef = null;
        }
    }

    public static void postAuthCheck() {
        TaskExecutor.execute(ActivityTracker::checkAuth);
    }

    public static void shutdownAuth() {
        instance().authFlow.release();
        TaskExecutor.shutdown();
    }

    /**
     * Shared callback for AuthFlow. On success it starts config sync on the pool, but only if
     * ConfigManager has not loaded yet. On failure it only logs.
     */
    private static final AuthFlow.AuthListener authListener = new AuthFlow.AuthListener() {
        @Override
        public void onAuthSuccess() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, ""));
            if (!ConfigManager.isLoaded()) {
                TaskExecutor.execute(() -> runStartConfigSync());
            }
        }
        @Override
        public void onAuthFailed() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, ""));
        }
        private static void runStartConfigSync() {
            ActivityTracker.startConfigSync();
        }
    };

    /**
     * When already authorized, config sync starts on the current pool thread. Otherwise the sync
     * waits for authListener.
     */
    private static void checkAuth() {
        if (instance().authFlow.isAuthorized()) {
            startConfigSync();
        } else {
            instance().authFlow.authorize(authListener);
        }
    }

    /**
     * configListener is added before initialize is called, so it is already in place for any
     * response that initialize produces.
     */
    private static void startConfigSync() {
        ConfigManager.addListener(configListener);
        ConfigManager.initialize();
    }

    /**
     * Copies three response fields into App slots 301, 302 and 303, then posts status 1 to the
     * main thread. Throws if response or response.data is null.
     */
    private static void applyConfigData(AdResponse response) {
        App.getInstance().setData(301, response.data.c11);
        App.getInstance().setData(302, response.data.c07);
        App.getInstance().setData(303, response.data.c13);
        postSetStatusOn();
    }

    private static void reportConfig(AdResponse response) {
        trackConfig(response);
    }

    /**
     * Reporting is handed to the pool, while AdConfig and VivoLoginHelper are updated on the
     * calling thread. Those two can therefore finish before trackConfig runs.
     */
    private static void notifyConfigUpdate(AdResponse response) {
        TaskExecutor.execute(() -> reportConfig(response));
        AdConfig.update(response);
        VivoLoginHelper.update(response);
    }

    private static void trackConfig(AdResponse response) {
        AdStateReporter.applyConfig(response);
        SlsReporter.onConfigUpdate(response);
        AdTokenManager.applyConfig(response);
    }

    /**
     * onResponse applies data, notifies components and schedules ads. onConfigUpdate does the same
     * but schedules no ads, and onDataChanged only schedules ads.
     */
    private static final ConfigListener configListener = new ConfigListener() {
        @Override
        public void onResponse(AdResponse response) {
            LogUtils.i(StringDecryptor.decrypt(new byte[]{}, ""));
            handleConfigLoaded(response);
        }
        @Override
        public void onConfigUpdate(AdResponse response) {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, ""));
            applyConfigData(response);
            notifyConfigUpdate(response);
        }
        @Override
        public void onDataChanged() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, ""));
            scheduleAds();
        }
        @Override
        public void onError(ErrorType errorType, String message) {
            LogUtils.w(StringDecryptor.decrypt(new byte[]{}, "") + errorType + StringDecryptor.decrypt(new byte[]{}, "") + message);
            // A BLOCKED error posts status -1. Any other error posts status 1 and replays the
            // current response, which then must be non-null for applyConfigData.
            if (errorType == ErrorType.BLOCKED) {
                postResetStatus();
            } else {
                postSetStatusOn();
                handleConfigLoaded(ConfigManager.getCurrentResponse());
            }
        }
    };

    /**
     * Runs in this order: App data, then component updates, then a pool task that reads
     * ConfigManager.getAdData.
     */
    private static void handleConfigLoaded(AdResponse response) {
        applyConfigData(response);
        notifyConfigUpdate(response);
        scheduleAds();
    }

    private static void scheduleAds() {
        LogUtils.v(StringDecryptor.decrypt(new byte[]{}, ""));
        TaskExecutor.execute(ActivityTracker::loadAds);
    }

    private static void loadAds() {
        AdManager.getInstance().runScheduledLoad(ConfigManager.getAdData());
    }

    private static void postResetStatus() {
        // Status writes to App key 100 are always routed through the main-thread handler,
        // whichever thread triggers them.
        TaskExecutor.postToMain(ActivityTracker::resetStatus);
    }

    private static void resetStatus() {
        App.getInstance().setData(100, -1);
    }

    private static void setStatusOn() {
        App.getInstance().setData(100, 1);
    }

    private static void postSetStatusOn() {
        TaskExecutor.postToMain(ActivityTracker::setStatusOn);
    }

    public static void handleCodeResult() {
        // A response code of 300 maps to status -1, and any other code to status 1. Throws
        // NullPointerException when there is no current response.
        if (ConfigManager.getCurrentResponse().code == 300) {
            postResetStatus();
        } else {
            postSetStatusOn();
        }
    }

    public static long getElapsedSinceStart() {
        // Only meaningful after init. Before init, startTime is 0, so the result equals the
        // current epoch time.
        return System.currentTimeMillis() - startTime;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Records the start time, then registers the lifecycle callbacks, then increments the stored
     * launch counter.
     */
    public static void init() {
        startTime = System.currentTimeMillis();
        App.getInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        AppHelper.incrementIntPref(AdConstants.LAUNCH_COUNT_KEY);
    }

    public static void startSdks() {
        AdManager.getInstance().startLoading();
        VivoLoginHelper.initSdk();
    }

    public static void setInitialized() {
        // initialized and SessionHooks are switched together. clearInitialized reverses both.
        initialized = true;
        SessionHooks.start();
    }

    public static void notifyResume() {
        dispatchResumed();
    }

    public static void notifyPause() {
        dispatchPaused();
    }

    public static void clearInitialized() {
        initialized = false;
        SessionHooks.stop();
    }

    /**
     * Listeners are cleared first so that no further dispatch reaches them. Shutting down the pool
     * means later pool tasks are discarded by CallerRunsPolicy.
     */
    public static void destroy() {
        clearListeners();
        App.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        clearCurrentActivity();
        shutdownAuth();
    }

    private static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new LifecycleAdapter() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtils.w(StringDecryptor.decrypt(new byte[]{}, "") + activity.getClass().getName());
            dispatchActivityReady(activity);
        }
        @Override
        public void onActivityStarted(Activity activity) {
            // The pre-increment sits inside the log argument. Argument evaluation happens before
            // the call, so the count changes even when verbose output is filtered. Example: stop
            // at T and start at T+8000 gives a count of 1 and a gap of 8000, which is more than
            // 5000, so listeners get onForeground. A 3000 ms gap or a count of 2 does not
            // dispatch.
            LogUtils.v(StringDecryptor.decrypt(new byte[]{}, "") + activity.getClass().getName() + StringDecryptor.decrypt(new byte[]{}, "") + (++activityCount));
            // Back in the foreground after more than 5 seconds in the background
            if (activityCount == 1 && stoppedAt > 0 && System.currentTimeMillis() - stoppedAt > 5000) {
                dispatchForeground();
            }
        }
        @Override
        public void onActivityResumed(Activity activity) {
            // The activity becomes current before listeners hear onResumed, so getCurrentActivity
            // inside a listener returns it.
            setCurrentActivity(activity);
            notifyResume();
        }
        @Override
        public void onActivityPaused(Activity activity) {
            notifyPause();
        }
        @Override
        public void onActivityStopped(Activity activity) {
            // Moving between two activities starts the new one before the old one stops, so the
            // count reaches zero only when the whole app leaves the foreground.
            LogUtils.v(StringDecryptor.decrypt(new byte[]{}, "") + activity.getClass().getName() + StringDecryptor.decrypt(new byte[]{}, "") + (--activityCount));
            if (activityCount == 0) {
                stoppedAt = System.currentTimeMillis();
            }
        }
    };

    /**
     * Every method defaults to a no-op, so a listener overrides only the events it needs.
     */
    public interface ActivityListener {
        default void onPaused() {}
        default void onResumed() {}
        default void onForeground() {}
        default void onActivityReady(Activity activity) {}
    }

    public static void clearListeners() {
        instance().listeners.clear();
    }

    public static void addListener(ActivityListener listener) {
        instance().listeners.add(listener);
        LogUtils.i(StringDecryptor.decrypt(new byte[]{}, "") + instance().listeners.size());
    }

    public static void removeListener(ActivityListener listener) {
        instance().listeners.remove(listener);
        LogUtils.i(StringDecryptor.decrypt(new byte[]{}, "") + instance().listeners.size());
    }

    private static void dispatchActivityReady(Activity activity) {
        // Dispatch runs on the caller's thread; for lifecycle events that is the main thread.
        for (ActivityListener listener : instance().listeners) {
            listener.onActivityReady(activity);
        }
    }

    private static void dispatchPaused() {
        for (ActivityListener listener : instance().listeners) {
            listener.onPaused();
        }
    }

    private static void dispatchResumed() {
        for (ActivityListener listener : instance().listeners) {
            listener.onResumed();
        }
    }

    private static void dispatchForeground() {
        for (ActivityListener listener : instance().listeners) {
            listener.onForeground();
        }
    }

    public static boolean hasStartedActivities() {
        return activityCount > 0;
    }

    // Launches the main activity several times with increasing delays
    public static void scheduleMainLaunch(boolean immediate) {
        LogUtils.v(StringDecryptor.decrypt(new byte[]{}, ""));
        // With immediate set to true there are four launch attempts, at 200, 500, 1000 and 1500
        // ms. Otherwise there are three, at 500, 1000 and 1500 ms.
        if (immediate) TaskExecutor.postToMainDelayed(ActivityTracker::startMainActivity, 200);
        TaskExecutor.postToMainDelayed(ActivityTracker::startMainActivity, 500);
        TaskExecutor.postToMainDelayed(ActivityTracker::startMainActivity, 1000);
        TaskExecutor.postToMainDelayed(ActivityTracker::startMainActivity, 1500);
    }

    private static void startMainActivity() {
        LogUtils.i(StringDecryptor.decrypt(new byte[]{}, ""));
        Intent intent = new Intent(App.getInstance(), AActivity.class);
        // The activity is started from the application context, which has no task of its own, so
        // Android requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(intent);
    }

    public static void startXActivity() {
        // Throws NullPointerException when no live, non-finishing activity is tracked.
        Objects.requireNonNull(getCurrentActivity()).startActivity(new Intent(App.getInstance(), UActivity.class));
    }

    public static void logEvent(String event) {}

    public static void logEventFlag(String event, boolean flag) {}
}
