package com.jaltalor.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void firstRunShowsPanelAndAgreeOpensGame() throws Exception {
        ActivityController<SActivity> c = Robolectric.buildActivity(SActivity.class).setup();
        SActivity a = c.get();
        View panel = a.findViewById(R.id.agreement_panel);
        assertEquals(View.GONE, panel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, panel.getVisibility());
        System.out.println("TEXT " + ((TextView) a.findViewById(R.id.agreement_text)).getText());
        a.findViewById(R.id.agree_button).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        System.out.println("NEXT " + next);
    }
}
