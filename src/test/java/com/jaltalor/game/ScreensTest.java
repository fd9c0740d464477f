/*
 * Drives the app's screens under Robolectric: start-up, the splash screen's timed consent panel
 * and its links, the web page, the game screen's overlay over the Unity player, the privacy float
 * and dialog, and the back key with its exit dialog. setUp resets the static permission flags and
 * sets fixed agreement and privacy URLs, so each test starts alike and each link click can be
 * traced to the page it loads. Time moves forward by idling the paused main looper, or through
 * settle and waitFor where the work runs off that thread.
 */
package com.jaltalor.game;

import static org.junit.Assert.*;
import static com.jaltalor.MainLoop.settle;
import static com.jaltalor.MainLoop.waitFor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaltalor.ad.AdConstants;
import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.appstate.AppFlags;
import com.jaltalor.appstate.PermissionState;
import com.jaltalor.common.AppHelper;
import com.jaltalor.config.AdConfig;
import com.jaltalor.config.AdResponse;
import com.jaltalor.config.ConfigManager;
import com.jaltalor.vivo.VivoLoginHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.res.R;

// App start, splash and consent, web page, game screen, privacy float and dialog
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final String PROTOCOL = "https://example.test/agreement";
    private static final String PRIVACY = "https://example.test/privacy";

    @Before
    public void setUp() {
        // The permission names are hidden: the app asks for the empty name
        shadowOf(App.getInstance()).grantPermissions("");
        // These fields are static, so each one is reset here before every test.
        PermissionState.permissionRequestOpen = false;
        PermissionState.pendingPermissions = false;
        PermissionState.permissionsGranted = false;
        ConfigManager.getAppData().protocolUrl = PROTOCOL;
        ConfigManager.getAppData().privacyUrl = PRIVACY;
    }

    /**
     * Moves the main looper's clock forward by the given time and runs every task that is due by
     * then; idle(0) runs only what is due now.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void appStartSetsUpHelperAndLaunchCount() {
        assertSame(App.getInstance(), AppHelper.getApplication());
        // Start-up has counted one launch in the stored preferences.
        assertEquals(1, AppHelper.getIntPref(AdConstants.LAUNCH_COUNT_KEY));
        // setup runs create, start and resume, after which the tracker must point at this
        // activity.
        ActivityController<WActivity> c = Robolectric.buildActivity(WActivity.class,
                new Intent().putExtra("", PROTOCOL)).setup();
        assertSame("the current activity follows the one in front", c.get(), ActivityTracker.getCurrentActivity());
    }

    @Test
    public void firstRunShowsLinksAndAgreeOpensGame() throws Exception {
        SActivity splash = Robolectric.buildActivity(SActivity.class).setup().get();
        View panel = splash.findViewById(R.id.agreement_panel);
        // The panel is hidden at 1900 ms and shown at 2000 ms, which pins its delay inside that
        // last 100 ms.
        idle(1900);
        assertEquals(View.GONE, panel.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, panel.getVisibility());

        TextView text = splash.findViewById(R.id.agreement_text);
        Spanned spanned = (Spanned) text.getText();
        int color = ContextCompat.getColor(splash, R.color.link_color);
        String[] words = {splash.getString(R.string.user_agreement), splash.getString(R.string.privacy_policy)};
        String[] urls = {PROTOCOL, PRIVACY};
        for (int i = 0; i < 2; i++) {
            // The span at the first character of each link word must carry the link colour and a
            // click handler.
            int at = spanned.toString().indexOf(words[i]);
            ForegroundColorSpan[] colors = spanned.getSpans(at, at + 1, ForegroundColorSpan.class);
            assertEquals(color, colors[0].getForegroundColor());
            ClickableSpan[] links = spanned.getSpans(at, at + 1, ClickableSpan.class);
            // The click starts WActivity; building that activity from the same intent shows which
            // URL its WebView loads.
            links[0].onClick(text);
            Intent web = shadowOf(splash).getNextStartedActivity();
            assertEquals(WActivity.class.getName(), web.getComponent().getClassName());
            WActivity page = Robolectric.buildActivity(WActivity.class, web).setup().get();
            WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(urls[i], shadowOf(webView).getLastLoadedUrl());
        }

        // The click stores consent at once, so consent can be checked before the screen changes.
        splash.findViewById(R.id.agree_button).performClick();
        assertTrue(AdConfig.instance.isAgreed());
        // the executor starts the game screen, then finishes the splash
        waitFor(splash::isFinishing);
        assertEquals(AActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeShowsToastAndCloses() {
        SActivity splash = Robolectric.buildActivity(SActivity.class).setup().get();
        // By 2000 ms the panel and its buttons are showing.
        idle(2000);
        splash.findViewById(R.id.disagree_button).performClick();
        assertEquals(splash.getString(R.string.disagree_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertFalse(AdConfig.instance.isAgreed());
    }

    @Test
    public void laterRunOpensGameAfterTwoSeconds() throws Exception {
        AdConfig.instance.setAgreed();
        SActivity splash = Robolectric.buildActivity(SActivity.class).setup().get();
        // With consent already stored, the panel never shows and the game screen opens on a timer
        // instead.
        assertEquals(View.GONE, splash.findViewById(R.id.agreement_panel).getVisibility());
        // Nothing is started within 1.5 s; waitFor then waits for the start, so the start comes
        // after 1.5 s.
        settle(1500);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // peek keeps the intent queued, so the next line can take it with get.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(AActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameScreenKeepsOverlayOnTopOfThePlayer() {
        ActivityController<AActivity> c = Robolectric.buildActivity(AActivity.class).setup();
        AActivity game = c.get();
        UnityPlayer player = (UnityPlayer) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // The overlay must be the view that the tracker holds and a child of the player.
        assertSame(game.overlayView, ActivityTracker.getCurrentView());
        assertSame(player, game.overlayView.getParent());
        // A view is added above the overlay; after restart and resume, the overlay must be the
        // last, topmost child again.
        player.addView(new View(game));
        c.pause().stop().restart().start().resume();
        assertSame(game.overlayView, player.getChildAt(player.getChildCount() - 1));
        // Destroy must clear the tracker's view.
        c.pause().stop().destroy();
        assertNull(ActivityTracker.getCurrentView());
    }

    @Test
    public void privacyFloatOpensDialogAndFollowsResumeAndPause() {
        // The flag is set before the activity is created, since the float is looked for right
        // after setup.
        PermissionState.pendingPermissions = true;
        ActivityController<AActivity> c = Robolectric.buildActivity(AActivity.class).setup();
        View entry = c.get().findViewById(R.id.privacy_entry);
        assertNotNull("the float is over the game", entry);
        assertEquals(View.VISIBLE, entry.getVisibility());
        // The float hides on pause and shows again on resume.
        c.pause();
        assertEquals(View.GONE, entry.getVisibility());
        c.resume();
        assertEquals(View.VISIBLE, entry.getVisibility());

        entry.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Spanned spanned = (Spanned) ((TextView) dialog.findViewById(R.id.privacy_content)).getText();
        // The dialog text carries two clickable links.
        assertEquals(2, spanned.getSpans(0, spanned.length(), ClickableSpan.class).length);
        dialog.findViewById(R.id.privacy_confirm).performClick();
        assertFalse(dialog.isShowing());
        c.pause().stop().destroy();
        // After destroy, the float is gone from the activity's views.
        assertNull(c.get().findViewById(R.id.privacy_entry));
    }

    @Test
    public void backIsConsumedAndExitsOnlyWithFlagAndLogin() {
        AActivity game = Robolectric.buildActivity(AActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        AdResponse response = new AdResponse();
        // An empty response makes the login helper show an alert; pressing its positive button and
        // running the due tasks fulfils the login half of the exit rule that this test names.
        VivoLoginHelper.update(response);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);

        // Back is consumed either way; without the exit flag, the latest alert is still the
        // dismissed one, so no exit dialog opened.
        assertTrue(game.dispatchKeyEvent(back));
        assertFalse("no exit flag, no exit dialog", ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // With the static exit flag set, back opens an exit dialog, and confirming it kills the
        // app's process.
        AppFlags.exitPending = true;
        assertTrue(game.dispatchKeyEvent(back));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the confirm click posted before the kill is checked.
        idle(0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
