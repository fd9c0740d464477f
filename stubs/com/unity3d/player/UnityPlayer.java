package com.unity3d.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view. It draws no game: it holds the views that the
 * app adds over the game and records the messages that the app sends to the game.
 */
public class UnityPlayer extends FrameLayout {
    /** Messages sent to the game, each as "gameObject.method(message)", oldest first. */
    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<>());

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(gameObject + "." + method + "(" + message + ")");
    }

    public void addViewToPlayer(View view, boolean bringToFront) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (bringToFront) {
            view.bringToFront();
        }
    }

    public void removeViewFromPlayer(View view) {
        removeView(view);
    }
}
