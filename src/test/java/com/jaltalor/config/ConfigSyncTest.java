/*
 * Runs the config sync end to end against a local MockWebServer, which drops the first request and
 * answers every later one with an encrypted body that the listener must never receive as a
 * response. The flow starts at ActivityTracker.postAuthCheck once a WActivity is set up. Callbacks
 * posted to the main looper run only when the test idles it, which the polling loop does while
 * real time passes for the server and for the retry timing.
 */
package com.jaltalor.config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.common.Rc4Cipher;
import com.jaltalor.game.App;
import com.jaltalor.game.WActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

// The config sync from the auth check to the listener, its errors and retries
@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {
    /**
     * The same key encrypts the server's reply and decrypts the recorded request.
     */
    private static final String KEY = "test-key";

    @Test
    public void requestIsEncryptedErrorsOfTheFirstRequestReachTheTrackerAndRetriesStopAtFive() throws Exception {
        // These lists are written on the server's dispatcher thread and read on the test thread.
        List<String> bodies = new CopyOnWriteArrayList<>();
        List<Long> times = new CopyOnWriteArrayList<>();
        String unreadable = Rc4Cipher.encryptToBase64("{\"code\":200}", KEY, "UTF-8");
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                bodies.add(request.getBody().readUtf8());
                times.add(System.currentTimeMillis());
                // The first request fails on the network, the others get a reply that can't be read
                return bodies.size() == 1
                        ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                        : new MockResponse().setBody(unreadable);
            }
        });
        server.start();
        List<ErrorType> errors = new CopyOnWriteArrayList<>();
        try {
            // The key and URL are set before the auth check, so the very first request already
            // goes to the mock server with the test key.
            Rc4Cipher.defaultKey = KEY;
            ConfigManager.getAppData().configUrl = server.url("/config").toString();
            ConfigManager.addListener(new ConfigListener() {
                public void onResponse(AdResponse response) { fail("no response can be read"); }
                public void onConfigUpdate(AdResponse response) { fail("no response can be read"); }
                public void onDataChanged() { fail("no response can be read"); }
                public void onError(ErrorType errorType, String message) { errors.add(errorType); }
            });
            shadowOf(App.getInstance()).grantPermissions("");
            Robolectric.buildActivity(WActivity.class, new Intent().putExtra("", "about:blank")).setup();
            // The messages are cleared after setup, so the final check sees only what was sent on
            // the sync path.
            UnityPlayer.sentMessages.clear();
            ActivityTracker.postAuthCheck();

            // Polls in 100 ms steps, for up to 30 s, until six requests have arrived.
            for (int i = 0; i < 300 && times.size() < 6; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Waiting longer than one more 5 s interval lets a seventh attempt, if there is one,
            // reach the server and break the count.
            Thread.sleep(6000);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.shutdown();
        }
        assertEquals("one request and five retries", 6, bodies.size());
        for (int i = 1; i < times.size(); i++) {
            // A gap of 4900 ms leaves 100 ms of slack below the 5 s retry interval.
            assertTrue("retries are 5 s apart", times.get(i) - times.get(i - 1) >= 4900);
        }
        String request = Rc4Cipher.decryptFromBase64(bodies.get(0), KEY, "UTF-8");
        assertTrue(request, request.startsWith("{\"\":"));
        // Only the first request's network error reaches the listener; the retries report nothing
        // to it.
        assertEquals("errors of the first request only", List.of(ErrorType.NETWORK), errors);
        // the tracker applied the current response and handed its values to the game
        assertTrue(UnityPlayer.sentMessages.containsAll(List.of("App.setData(100,1)",
                "App.setData(301,0)", "App.setData(302,0)", "App.setData(303,0)")));
    }
}
