/*
 * Main reads an optional run time, runs the nested Host test through JUnitCore so that Robolectric
 * supplies Android, prints any failure traces and exits with 0 only on success. Host builds the
 * launcher activity, then in 100 ms steps advances the main looper and builds any activity the app
 * started. The last activity built is reported as in front, along with its visible texts and
 * buttons.
 */
package com.jaltalor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as Android would, under Robolectric: the App from the manifest, then the
 * launcher activity; lets the main looper and the app's timers run, then prints the screen.
 * Run it with the README's start command; optional argument: the seconds to run (default 3).
 */
public final class StartApp {
    /**
     * The field is static so that main can set it before JUnit creates Host; the loop runs seconds
     * × 10 steps, which is 30 by default.
     */
    static int seconds = 3;

    public static void main(String[] args) {
        if (args.length > 0) {
            // A non-numeric argument throws NumberFormatException before anything runs.
            seconds = Integer.parseInt(args[0]);
        }
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity front = start(launch);
            // Each step sleeps 100 ms of real time for background threads, then moves the looper
            // clock forward by the same 100 ms.
            for (int step = 0; step < seconds * 10; step++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Only one queued start is taken per step; a second one waits for the next step.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    front = start(next);
                }
            }
            System.out.println("In front: " + front.getClass().getName()
                    + (front.isFinishing() ? " (finishing)" : ""));
            System.out.println("On screen:");
            print(front.getWindow().getDecorView());
        }

        private static Activity start(Intent intent) throws ClassNotFoundException {
            // An intent without an explicit component throws NullPointerException here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        }

        private static void print(View view) {
            // A hidden view is skipped together with everything inside it.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Button is tested first because it extends TextView; button labels print in brackets,
            // and other non-empty texts print as they are.
            if (view instanceof Button) {
                System.out.println("  [" + ((Button) view).getText() + "]");
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i));
                }
            }
        }
    }
}
