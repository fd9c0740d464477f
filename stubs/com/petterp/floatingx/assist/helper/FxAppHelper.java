package com.petterp.floatingx.assist.helper;

import android.app.Application;

import com.petterp.floatingx.assist.FxGravity;
import com.petterp.floatingx.assist.FxScopeType;

/**
 * Replacement for FloatingX's app-wide float settings, made by a builder.
 */
public final class FxAppHelper {
    public final Application application;
    public final String tag;
    public final boolean edgeAdsorb;
    public final boolean enableAllInstall;
    public final FxGravity gravity;
    public final float edgeOffset;
    public final float offsetX;
    public final float offsetY;
    public final int layoutId;

    private FxAppHelper(Builder b) {
        application = b.application;
        tag = b.tag;
        edgeAdsorb = b.edgeAdsorb;
        enableAllInstall = b.enableAllInstall;
        gravity = b.gravity;
        edgeOffset = b.edgeOffset;
        offsetX = b.offsetX;
        offsetY = b.offsetY;
        layoutId = b.layoutId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Application application;
        private String tag = "";
        private boolean edgeAdsorb;
        private boolean enableAllInstall;
        private FxGravity gravity = FxGravity.RIGHT_OR_CENTER;
        private float edgeOffset;
        private float offsetX;
        private float offsetY;
        private int layoutId;

        /** Whether the float keeps to the screen's edge, edgeOffset away from it. */
        public Builder setEnableEdgeAdsorption(boolean edgeAdsorb) {
            this.edgeAdsorb = edgeAdsorb;
            return this;
        }

        public Builder setContext(Application application) {
            this.application = application;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Whether the float shows over every activity; with no others listed, false shows it nowhere. */
        public Builder setEnableAllInstall(boolean enableAllInstall) {
            this.enableAllInstall = enableAllInstall;
            return this;
        }

        public Builder setGravity(FxGravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setEdgeOffset(float edgeOffset) {
            this.edgeOffset = edgeOffset;
            return this;
        }

        public Builder setOffsetXY(float offsetX, float offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /** Only the app-wide scope is served. */
        public Builder setScopeType(FxScopeType scope) {
            return this;
        }

        public FxAppHelper build() {
            return new FxAppHelper(this);
        }
    }
}
