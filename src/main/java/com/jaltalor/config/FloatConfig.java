/*
 * Fixed placement of the privacy float, read through the static members of Defaults: gravity
 * FxGravity.LEFT_OR_CENTER, an x offset of 4 dp and a y offset of 0; neither class can be
 * instantiated.
 */
package com.jaltalor.config;

import com.petterp.floatingx.assist.FxGravity;

// Where the privacy float sits
public final class FloatConfig {
    private FloatConfig() {
    }

    public static final class Defaults {
        public static final FxGravity gravity = FxGravity.LEFT_OR_CENTER;
        // dp from the screen's edge
        public static final float edgeOffset = 4f;

        private Defaults() {
        }

        public static float offsetX() {
            return edgeOffset;
        }

        public static float offsetY() {
            return 0f;
        }
    }
}
