/*
 * Robolectric tests of the services around the ads: ad SDK init, the login prompt, the ad state
 * report, SLS logging, ad activation and Umeng startup. Each test calls the service's static entry
 * points and checks the effect on SDK stubs, dialogs, logs or a local MockWebServer. The network
 * tests point the service URL at that server, make the test key Rc4Cipher's default and shut the
 * server down in finally.
 */
package com.jaltalor.analysis;

import static org.junit.Assert.*;
import static com.jaltalor.MainLoop.settle;
import static com.jaltalor.MainLoop.waitFor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.jaltalor.ad.AdConstants;
import com.jaltalor.ad.AdType;
import com.jaltalor.appstate.PermissionState;
import com.jaltalor.common.AppHelper;
import com.jaltalor.common.Rc4Cipher;
import com.jaltalor.config.AdResponse;
import com.jaltalor.config.AppData;
import com.jaltalor.config.ConfigManager;
import com.jaltalor.game.AActivity;
import com.jaltalor.game.App;
import com.jaltalor.vivo.AdInitializer;
import com.jaltalor.vivo.VivoLoginHelper;
import com.umeng.commonsdk.UMConfigure;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

// Ad SDK init, login, ad state report, SLS logs, ad activation, Umeng
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Set as Rc4Cipher's default key and used again to read back the encrypted request bodies.
     */
    private static final String KEY = "test-key";

    /**
     * Init must leave the ad SDK config unset while permissions are denied, and set the app's
     * media id once they are granted.
     */
    @Test
    public void adSdkInitNeedsThePermissions() {
        ConfigManager.getAppData().mediaId = "media-1";
        PermissionState.permissionsGranted = false;
        AdInitializer.init();
        assertNull(VivoAdManager.getInstance().getConfig());
        PermissionState.permissionsGranted = true;
        AdInitializer.init();
        assertEquals("media-1", VivoAdManager.getInstance().getConfig().getMediaId());
    }

    /**
     * Returns the newest AlertDialog only while it is showing, so a dismissed login prompt reads
     * as null.
     */
    private static AlertDialog loginDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Clicks a button of the showing login dialog, which must exist, then idles the looper so the
     * click handlers run.
     */
    private static void answer(int button) {
        loginDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Follows c14 through its values: 2 never prompts, and 1 prompts only once the launch count
     * has been raised to 2. After a cancel, a new prompt must be up 5.3 s later to be accepted.
     * After a logout there is no prompt at 4 s, but there is one at 5.3 s.
     */
    @Test
    public void loginFollowsC14AndTriesAgainAfterCancelAndLogout() throws Exception {
        Robolectric.buildActivity(AActivity.class).setup();
        AdResponse config = new AdResponse();
        config.data.c14 = 2;
        VivoLoginHelper.update(config);
        assertNull("c14 = 2 never logs in", loginDialog());
        config.data.c14 = 1;
        VivoLoginHelper.update(config);
        assertNull("c14 = 1 waits for a count above 1: this is the first start", loginDialog());
        // a second start of the app raises its launch count to 2
        AppHelper.incrementIntPref(AdConstants.LAUNCH_COUNT_KEY);
        VivoLoginHelper.update(config);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertNull(loginDialog());
        settle(5300);
        answer(AlertDialog.BUTTON_POSITIVE);
        VivoUnionSDK.logout();
        settle(4000);
        assertNull(loginDialog());
        settle(1300);
        assertNotNull("another try 5 s after the logout", loginDialog());
    }

    /**
     * With c01 at 0, nothing may reach the server within 500 ms. With c01 = 1, the body must be
     * base64 that the test key decrypts to JSON holding the app's version name.
     */
    @Test
    public void adStateReportPostsEncryptedEventOnlyWhenSwitchedOn() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        try {
            Rc4Cipher.defaultKey = KEY;
            ConfigManager.getAppData().adStateReportUrl = server.url("/state").toString();
            AdResponse config = new AdResponse();
            AdStateReporter.applyConfig(config);
            AdStateReporter.reportState("ad-1", AnalysisEvent.SHOW);
            assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
            config.data.c01 = 1;
            AdStateReporter.applyConfig(config);
            AdStateReporter.reportStateWithExtra("ad-1", AnalysisEvent.CLICK, "extra");
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            // the JSON keys are hidden: every value goes under the empty key, the last one stays
            assertEquals("{\"\":\"" + AppHelper.getVersionName() + "\"}",
                    Rc4Cipher.decryptFromBase64(request.getBody().readUtf8(), KEY, "UTF-8"));
        } finally {
            server.shutdown();
        }
    }

    /**
     * With c02 = 1, a config update must request an SLS token, and the server answers with a body
     * that cannot be parsed. A later log event is then expected to log a line starting with 1 that
     * mentions no endpoint.
     */
    @Test
    public void slsFetchesTokenAndSendsLogsThroughTheProducer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("unreadable"));
        server.start();
        try {
            ConfigManager.getAppData().slsTokenUrl = server.url("/sts").toString();
            Rc4Cipher.defaultKey = KEY;
            AdResponse config = new AdResponse();
            config.data.c02 = 1;
            SlsReporter.onConfigUpdate(config);
            assertNotNull("token requested", server.takeRequest(5, TimeUnit.SECONDS));
            // Cleared so that only lines from the next log event can match.
            ShadowLog.clear();
            SlsReporter.logEvent(AdType.FEED, SlsEvent.READY);
            // the producer reports the send to the hidden endpoint as failed
            waitFor(() -> ShadowLog.getLogsForTag("jaltalor").stream()
                    .anyMatch(l -> l.msg.startsWith("1") && l.msg.contains("no endpoint")));
        } finally {
            server.shutdown();
        }
    }

    /**
     * c00 = 2: the first start call must send nothing within 500 ms, and the second must send the
     * activation request.
     */
    @Test
    public void activationRequestsTokenOnTheConfiguredShow() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        try {
            ConfigManager.getAppData().adActiveUrl = server.url("/active").toString();
            Rc4Cipher.defaultKey = KEY;
            AdResponse config = new AdResponse();
            config.data.c00 = 2;
            config.data.ds = "source-1";
            AdTokenManager.applyConfig(config);
            AdTokenManager.start();
            assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
            AdTokenManager.start();
            assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        } finally {
            server.shutdown();
        }
    }

    /**
     * Umeng init must pass the app data's umeng key through to UMConfigure.
     */
    @Test
    public void umengStartsWithTheUmengKey() {
        AppData data = ConfigManager.getAppData();
        data.umengKey = "umeng-key-1";
        new UMAnalysis().init(App.getInstance());
        assertEquals("umeng-key-1", UMConfigure.sAppkey);
    }
}
