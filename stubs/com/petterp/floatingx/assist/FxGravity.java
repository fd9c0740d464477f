package com.petterp.floatingx.assist;

import android.view.Gravity;

/** Replacement for FloatingX: the side of the screen that a float sits at. */
public enum FxGravity {
    LEFT_OR_CENTER(Gravity.START | Gravity.CENTER_VERTICAL),
    RIGHT_OR_CENTER(Gravity.END | Gravity.CENTER_VERTICAL);

    public final int value;

    FxGravity(int value) {
        this.value = value;
    }
}
