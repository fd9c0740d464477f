package com.jaltalor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

// The app's executors run in real time and answer on the main looper: these wait for both
public final class MainLoop {
    private MainLoop() {
    }

    public static void settle(int millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the main looper until the condition holds, for 5 s at most
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            settle(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
