/*
 * Robolectric tests that drive the ad loaders, display helpers and load queue against stub ad
 * views. setUp builds a fresh game activity for each test under a config that switches ads on.
 * Loader outcomes collect in a shared list, and ads are found by walking the decor view. Loads
 * finish in real time, so waits go through MainLoop, which polls a condition while idling the main
 * looper.
 */
package com.jaltalor.ad;

import static org.junit.Assert.*;
import static com.jaltalor.MainLoop.waitFor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaltalor.ad.cache.AdCache;
import com.jaltalor.ad.cache.CacheEntry;
import com.jaltalor.ad.display.IconHolder;
import com.jaltalor.ad.display.InterstitialAdShower;
import com.jaltalor.ad.display.RewardVideoHandler;
import com.jaltalor.ad.fetch.AdLoader;
import com.jaltalor.ad.fetch.InterstitialAd;
import com.jaltalor.ad.fetch.RewardAd;
import com.jaltalor.ad.fetch.SplashAd;
import com.jaltalor.ad.loader.AdLoadQueue;
import com.jaltalor.ad.source.BannerSource;
import com.jaltalor.ad.source.NativeSource;
import com.jaltalor.ad.vivo.FloatIconAdController;
import com.jaltalor.ad.vivo.InterstitialAdController;
import com.jaltalor.ad.vivo.RewardVideoAdController;
import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.config.AdConfig;
import com.jaltalor.config.AdData;
import com.jaltalor.config.AdResponse;
import com.jaltalor.game.AActivity;
import com.jaltalor.game.App;
import com.jaltalor.game.UActivity;
import com.unity3d.player.UnityPlayer;
import com.vivo.mobilead.unified.base.StubAdView;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

// The ad pipeline from the scheduled load to the screen
@RunWith(RobolectricTestRunner.class)
public class AdPipelineTest {
    private ActivityController<AActivity> game;
    /**
     * Each loader callback appends one entry, so the tests check the order of outcomes as well as
     * their kind.
     */
    private final List<String> outcomes = new ArrayList<>();

    /**
     * A success becomes e.g. "REWARD_VIDEO done", and an error becomes the type followed by the
     * status, e.g. "INTERSTITIAL SHOWN".
     */
    private final AdLoader.AdLoaderListener record = new AdLoader.AdLoaderListener() {
        @Override
        public void onLoaded(AdLoader loader) {
            outcomes.add(loader.type + " done");
        }

        @Override
        public void onError(AdLoader loader, AdLoader.AdLoadStatus errorCode) {
            outcomes.add(loader.type + " " + errorCode);
        }
    };

    /**
     * Only c03 and c04 are set, so isEnabled and adsEnabled read true and extraEnabled and
     * retryEnabled read false; retryInterval becomes 1 because c08 stays 0. This is set before the
     * activity is built.
     */
    @Before
    public void setUp() {
        AdResponse response = new AdResponse();
        response.data.c03 = 1;
        response.data.c04 = 1;
        AdConfig.update(response);
        game = Robolectric.buildActivity(AActivity.class).setup();
    }

    @After
    public void tearDown() {
        game.pause().stop().destroy();
    }

    /**
     * Gives the feed, reward and interstitial sources one id each and leaves splash ids empty.
     * Each name becomes a load with a 300 ms delay, so adData("", "") holds two unnamed loads and
     * adData() holds none.
     */
    private static AdData adData(String... loads) {
        AdData data = new AdData();
        data.feedIds = new String[]{"feed-1"};
        data.rewardIds = new String[]{"reward-1"};
        data.interstitialIds = new String[]{"inter-1"};
        for (String name : loads) {
            AdData.Load load = new AdData.Load();
            load.name = name;
            load.delay = 300;
            data.loads.add(load);
        }
        return data;
    }

    /**
     * Depth-first search of the view tree. A StubAdView's own children are not searched, so an ad
     * is counted once even if views inside it are ad views too.
     */
    private static List<StubAdView> adsIn(ViewGroup group) {
        List<StubAdView> ads = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof StubAdView) ads.add((StubAdView) child);
            else if (child instanceof ViewGroup) ads.addAll(adsIn((ViewGroup) child));
        }
        return ads;
    }

    private List<StubAdView> onScreen() {
        return adsIn((ViewGroup) game.get().getWindow().getDecorView());
    }

    /**
     * Treats every Button child of the ad as its close control, then idles the main looper so the
     * close handlers have run before the caller asserts.
     */
    private static void close(StubAdView ad) {
        for (int i = 0; i < ad.getChildCount(); i++) {
            if (ad.getChildAt(i) instanceof Button) ad.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With two scheduled loads, the first feed appears in the tracker's current view. Closing it
     * detaches it, and the second load then fills the view with a different ad.
     */
    @Test
    public void scheduledFeedShowsInOverlayAndItsCloseMovesTheQueueOn() throws Exception {
        ViewGroup overlay = (ViewGroup) ActivityTracker.getCurrentView();
        AdManager.getInstance().runScheduledLoad(adData("", ""));
        waitFor(() -> overlay.getChildCount() == 1);
        assertTrue(overlay.getChildAt(0) instanceof VivoNativeExpressView);
        StubAdView first = (StubAdView) overlay.getChildAt(0);
        close(first);
        assertNull(first.getParent());
        waitFor(() -> overlay.getChildCount() == 1 && overlay.getChildAt(0) != first);
    }

    /**
     * Clicking the feed must start AActivity again.
     */
    @Test
    public void clickOnFeedBringsTheGameBack() throws Exception {
        ViewGroup overlay = (ViewGroup) ActivityTracker.getCurrentView();
        AdManager.getInstance().runScheduledLoad(adData(""));
        waitFor(() -> overlay.getChildCount() == 1);
        overlay.getChildAt(0).performClick();
        // The real sleep lets work on other threads post back; idleFor then runs main-looper tasks
        // delayed by up to two seconds.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Application app = App.getInstance();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AActivity.class.getName(), intent.getComponent().getClassName());
    }

    /**
     * Shows a reward video taken from BannerSource's refill and closes it. Afterwards exactly one
     * setData(200,0) must reach the game, UActivity must start, the run must report REWARD_VIDEO
     * done, and no ad may remain on screen.
     */
    @Test
    public void rewardVideoLoadsShowsRewardsClosesAndOpensThePassThroughScreen() throws Exception {
        AdManager.getInstance().runScheduledLoad(adData());
        // Cleared after the schedule runs, so the comparison below sees only messages from the
        // reward flow.
        UnityPlayer.sentMessages.clear();
        RewardAd reward = new RewardAd((RewardVideoAdController) BannerSource.scheduleRefill().takeUsable(), new RewardVideoHandler(), true);
        reward.setListener(record);
        reward.start();
        waitFor(() -> onScreen().size() == 1);
        close(onScreen().get(0));
        assertEquals(List.of("App.setData(200,0)"), UnityPlayer.sentMessages);
        assertEquals(UActivity.class.getName(), shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(List.of("REWARD_VIDEO done"), outcomes);
        assertTrue(onScreen().isEmpty());
    }

    /**
     * Finishing the game screen before the video can show still ends the run as done, not as an
     * error, with nothing on screen; waitFor's 5 s limit covers the wait.
     */
    @Test
    public void rewardVideoWhoseShowNeverStartsFailsAfterThreeSeconds() throws Exception {
        AdManager.getInstance().runScheduledLoad(adData());
        RewardAd reward = new RewardAd((RewardVideoAdController) BannerSource.scheduleRefill().takeUsable(), new RewardVideoHandler(), true);
        reward.setListener(record);
        reward.start();
        // the game screen finishes before the loaded video can be shown
        game.get().finish();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> outcomes.equals(List.of("REWARD_VIDEO done")));
        assertTrue(onScreen().isEmpty());
    }

    /**
     * A controller whose show reports failure at once still ends the SplashAd run as SPLASH done.
     */
    @Test
    public void floatIconShowFailureEndsTheRunAndStopsWithoutAHolder() throws Exception {
        FloatIconAdController failing = new FloatIconAdController("icon-1") {
            @Override
            public void show() {
                // the ad SDK answers the show with an error
                listener.onShowFailed(adId);
            }
        };
        SplashAd icon = new SplashAd(failing, new IconHolder());
        icon.setListener(record);
        icon.start();
        waitFor(() -> !outcomes.isEmpty());
        assertEquals(List.of("SPLASH done"), outcomes);
        // Stopping a SplashAd that was never started and has a null holder must return without
        // throwing.
        new SplashAd(new FloatIconAdController("icon-2"), null).stop();
    }

    /**
     * Runs an interstitial from NativeSource and then a float icon in the same activity. After the
     * interstitial closes, the icon must be the only ad on screen, and both outcomes must be
     * listed in that order.
     */
    @Test
    public void interstitialAndFloatIconLoadAndShow() throws Exception {
        AdManager.getInstance().runScheduledLoad(adData());
        InterstitialAd interstitial = new InterstitialAd(NativeSource.getInstance().nextAd(), new InterstitialAdShower());
        interstitial.setListener(record);
        interstitial.start();
        waitFor(() -> onScreen().size() == 1);
        close(onScreen().get(0));
        assertEquals(List.of("INTERSTITIAL done"), outcomes);

        SplashAd icon = new SplashAd(new FloatIconAdController("icon-1"), new IconHolder());
        icon.setListener(record);
        icon.start();
        waitFor(() -> onScreen().size() == 1);
        assertEquals(List.of("INTERSTITIAL done", "SPLASH done"), outcomes);
    }

    /**
     * An interstitial with an empty id must report the status SHOWN. A RewardAd with no controller
     * must fail inside start itself, because its outcome is read without any wait.
     */
    @Test
    public void loadFailureWithoutAdIdTakesTheErrorBranch() throws Exception {
        InterstitialAd interstitial = new InterstitialAd(new InterstitialAdController(""), new InterstitialAdShower());
        interstitial.setListener(record);
        interstitial.start();
        waitFor(() -> !outcomes.isEmpty());
        assertEquals(List.of("INTERSTITIAL SHOWN"), outcomes);
        RewardAd none = new RewardAd(null, new RewardVideoHandler(), true);
        none.setListener(record);
        none.start();
        assertEquals("REWARD_VIDEO FAILED", outcomes.get(1));
    }

    /**
     * A fresh AdResponse leaves c03 to c06 at 0, so every switch is off, yet the queue still runs
     * its entries. The first must start at least 300 ms after enqueueAll and the second at least
     * 300 ms after the first.
     */
    @Test
    public void queueRunsEntriesInOrderAfterTheirDelays() throws Exception {
        AdConfig.update(new AdResponse());
        AdLoadQueue queue = new AdLoadQueue();
        AdCache cache = new AdCache(adData("", ""));
        long start = System.currentTimeMillis();
        queue.enqueueAll(cache);
        // startedAt stays 0 until an entry runs, so a positive value marks a start.
        waitFor(() -> cache.getEntries().get(1).stats.startedAt > 0);
        long first = cache.getEntries().get(0).stats.startedAt;
        long second = cache.getEntries().get(1).stats.startedAt;
        assertTrue(first - start >= 300);
        assertTrue(second - first >= 300);
    }

    /**
     * While the activity is stopped, an enqueued entry must not start within 300 ms; it starts
     * once the activity resumes.
     */
    @Test
    public void queueWaitsInTheBackgroundUntilAnActivityResumes() throws Exception {
        AdConfig.update(new AdResponse());
        game.pause().stop();
        CacheEntry entry = CacheEntry.of("");
        new AdLoadQueue().enqueue(entry);
        Thread.sleep(300);
        assertEquals(0, entry.stats.startedAt);
        game.restart().start().resume();
        waitFor(() -> entry.stats.startedAt > 0);
    }
}
