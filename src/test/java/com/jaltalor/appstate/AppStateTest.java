/*
 * Robolectric tests of the permission check, the foreground signal, the splash overlay of a
 * session and the small helpers the game calls. Pages are opened as WActivity on about:blank and
 * kept in a list for closing. Permission prompts are counted by draining the intents each activity
 * has started.
 */
package com.jaltalor.appstate;

import static org.junit.Assert.*;
import static com.jaltalor.MainLoop.settle;
import static com.jaltalor.MainLoop.waitFor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.jaltalor.ad.source.ServerPool;
import com.jaltalor.common.BitmapUtils;
import com.jaltalor.common.StringArrayUtils;
import com.jaltalor.config.ConfigManager;
import com.jaltalor.game.AActivity;
import com.jaltalor.game.App;
import com.jaltalor.game.WActivity;
import com.unity3d.player.UnityPlayer;
import com.vivo.mobilead.manager.VivoAdManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

// Permission authorization, the app state, and the public calls that the game makes
@RunWith(RobolectricTestRunner.class)
public class AppStateTest {
    /**
     * The standard Android action of the system permission dialog; permissionRequests counts
     * started intents that carry it.
     */
    private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";

    private final List<ActivityController<?>> opened = new ArrayList<>();

    // Activities opened by a test are closed after it: the lifecycle counts are static
    @After
    public void closeActivities() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private ActivityController<WActivity> page() {
        ActivityController<WActivity> c = Robolectric.buildActivity(WActivity.class, new Intent().putExtra("", "about:blank")).setup();
        opened.add(c);
        return c;
    }

    /**
     * Draining empties the activity's queue of started intents, so a later call on the same
     * activity counts only requests made since this one.
     */
    private static int permissionRequests(Activity activity) {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (PERMISSION_REQUEST.equals(intent.getAction())) count++;
        }
        return count;
    }

    /**
     * The first check must open one permission request and leave permissions pending. A second
     * check soon after must ask nothing. With permissions still denied, no device id may be cached
     * and the ad SDK must stay unconfigured.
     */
    @Test
    public void deniedPermissionsAreAskedOnceAnHourAndStopTheSync() throws Exception {
        Activity first = page().get();
        ActivityTracker.postAuthCheck();
        waitFor(() -> PermissionState.permissionRequestOpen);
        assertEquals(1, permissionRequests(first));
        assertTrue(PermissionState.pendingPermissions);

        Activity second = page().get();
        assertFalse("the answer came back", PermissionState.permissionRequestOpen);
        ActivityTracker.postAuthCheck();
        settle(300);
        page();
        assertEquals(0, permissionRequests(second));
        assertFalse(PermissionState.permissionsGranted);
        assertEquals("no config sync", "", ConfigManager.getCachedDeviceId());
        assertNull(VivoAdManager.getInstance().getConfig());
    }

    /**
     * With the permission granted up front, the check must ask nothing, mark permissions as
     * granted and configure the ad SDK with the app's media id.
     */
    @Test
    public void grantedPermissionsStartTheSyncAndTheAdSdk() throws Exception {
        shadowOf(App.getInstance()).grantPermissions("");
        ConfigManager.getAppData().mediaId = "media-1";
        Activity activity = page().get();
        ActivityTracker.postAuthCheck();
        waitFor(() -> PermissionState.permissionsGranted);
        assertEquals(0, permissionRequests(activity));
        assertEquals("media-1", VivoAdManager.getInstance().getConfig().getMediaId());
        // the sync stores a device id before its request
        waitFor(() -> !ConfigManager.getCachedDeviceId().isEmpty());
    }

    /**
     * Coming back after 5.1 s in the background must fire onForeground once; stopping and resuming
     * straight away must not fire it again.
     */
    @Test
    public void comingBackAfterFiveSecondsDispatchesForeground() throws Exception {
        AtomicInteger foreground = new AtomicInteger();
        ActivityTracker.addListener(new ActivityTracker.ActivityListener() {
            @Override
            public void onForeground() {
                foreground.incrementAndGet();
            }
        });
        ActivityController<WActivity> c = page();
        c.pause().stop();
        Thread.sleep(5100);
        c.restart().start().resume();
        assertEquals(1, foreground.get());
        c.pause().stop().restart().start().resume();
        assertEquals("back at once", 1, foreground.get());
    }

    /**
     * With one splash id in ServerPool, setInitialized must put one view into the tracker's
     * current view once the looper runs. clearInitialized must remove it at once, with no idle in
     * between.
     */
    @Test
    public void sessionOpensWithSplashAdAndEndsIt() {
        ServerPool.getInstance().setItems(new String[]{"splash-1"});
        opened.add(Robolectric.buildActivity(AActivity.class).setup());
        ViewGroup overlay = (ViewGroup) ActivityTracker.getCurrentView();
        ActivityTracker.setInitialized();
        assertTrue(ActivityTracker.isInitialized());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, overlay.getChildCount());
        ActivityTracker.clearInitialized();
        assertFalse(ActivityTracker.isInitialized());
        assertEquals(0, overlay.getChildCount());
    }

    /**
     * The default response code must send setData(100,1) and code 300 must send setData(100,-1).
     * The elapsed time since start must fall within a minute.
     */
    @Test
    public void publicCallsOfTheGame() {
        UnityPlayer.sentMessages.clear();
        ActivityTracker.handleCodeResult();
        ConfigManager.getCurrentResponse().code = 300;
        ActivityTracker.handleCodeResult();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[App.setData(100,1), App.setData(100,-1)]", UnityPlayer.sentMessages.toString());

        long elapsed = ActivityTracker.getElapsedSinceStart();
        assertTrue(elapsed >= 0 && elapsed < 60_000);

        int[] pixels = BitmapUtils.loadAssetPixels(App.getInstance(), "sample.png");
        // The four pixels of sample.png must come back as opaque ARGB ints in this order.
        assertArrayEquals(new int[]{0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF}, pixels);
        // A missing asset must yield the one-element array {0} rather than throw.
        assertArrayEquals(new int[]{0}, BitmapUtils.loadAssetPixels(App.getInstance(), "missing.png"));

        // null must copy to an empty array, an unparsable string must return the given default,
        // and "12" must parse to 12.
        assertArrayEquals(new String[0], StringArrayUtils.copyArray(null));
        assertEquals(7, StringArrayUtils.parseIntOrDefault("seven", 7));
        assertEquals(12, StringArrayUtils.parseIntSafe("12"));
    }
}
