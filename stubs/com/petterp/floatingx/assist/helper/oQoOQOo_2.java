package com.petterp.floatingx.assist.helper;

import android.app.Application;

import com.petterp.floatingx.assist.FxGravity;
import com.petterp.floatingx.assist.FxScopeType;

/**
 * Replacement for FloatingX's app-wide float settings, under the minified names that the app
 * calls: {@link #Oo000()} starts a builder, {@code o00QO0O()} builds.
 */
public final class oQoOQOo_2 {
    public final Application application;
    public final String tag;
    public final boolean edgeAdsorb;
    public final boolean enabled;
    public final FxGravity gravity;
    public final float edgeOffset;
    public final float offsetX;
    public final float offsetY;
    public final int layoutId;

    private oQoOQOo_2(Builder b) {
        application = b.application;
        tag = b.tag;
        edgeAdsorb = b.edgeAdsorb;
        enabled = b.enabled;
        gravity = b.gravity;
        edgeOffset = b.edgeOffset;
        offsetX = b.offsetX;
        offsetY = b.offsetY;
        layoutId = b.layoutId;
    }

    public static Builder Oo000() {
        return new Builder();
    }

    public static final class Builder {
        private Application application;
        private String tag = "";
        private boolean edgeAdsorb;
        private boolean enabled;
        private FxGravity gravity = FxGravity.RIGHT_OR_CENTER;
        private float edgeOffset;
        private float offsetX;
        private float offsetY;
        private int layoutId;

        /** Whether the float keeps to the screen's edge, edgeOffset away from it. */
        public Builder oQoOQOo(boolean edgeAdsorb) {
            this.edgeAdsorb = edgeAdsorb;
            return this;
        }

        public Builder oQoOQOo(Application application) {
            this.application = application;
            return this;
        }

        public Builder oQoOQOo(String tag) {
            this.tag = tag;
            return this;
        }

        /** Whether the float shows at all. */
        public Builder o00QO0O(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder oQoOQOo(FxGravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder oQoOQOo(float edgeOffset) {
            this.edgeOffset = edgeOffset;
            return this;
        }

        public Builder oQoOQOo(float offsetX, float offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public Builder oQoOQOo(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /** Only the app-wide scope is served. */
        public Builder oQoOQOo(FxScopeType scope) {
            return this;
        }

        public oQoOQOo_2 o00QO0O() {
            return new oQoOQOo_2(this);
        }
    }
}
