package com.petterp.floatingx;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.petterp.floatingx.assist.helper.FxAppHelper;

/**
 * Replacement for FloatingX's control of one installed float: the view made from the layout,
 * shown over the activity in front (it follows the front activity) at the set place.
 */
public final class FxAppControl {
    private final FxAppHelper helper;
    private final View view;
    private boolean shown;
    private Activity host;

    private final android.app.Application.ActivityLifecycleCallbacks follower = new android.app.Application.ActivityLifecycleCallbacks() {
        // Post-resumed also reaches a float installed during the front activity's onResume
        @Override
        public void onActivityPostResumed(Activity activity) {
            host = activity;
            attach();
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == host) {
                detach();
                host = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    FxAppControl(FxAppHelper helper) {
        this.helper = helper;
        this.view = LayoutInflater.from(helper.application).inflate(helper.layoutId, null);
        helper.application.registerActivityLifecycleCallbacks(follower);
    }

    /** Shows the float. */
    public void show() {
        shown = helper.enableAllInstall;
        attach();
    }

    /** The float's view. */
    public View getView() {
        return view;
    }

    /** Removes the float. */
    public void cancel() {
        detach();
        helper.application.unregisterActivityLifecycleCallbacks(follower);
        FloatingX.remove(helper.tag);
    }

    private void attach() {
        if (!shown || host == null) {
            return;
        }
        detach();
        float density = host.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, helper.gravity.value);
        // Margins fix the float in place. FloatingX lets the user drag its float and, with edge
        // adsorption on, snaps it back to the edge; nothing here moves or snaps the view.
        int x = (int) ((helper.edgeAdsorb ? helper.edgeOffset : helper.offsetX) * density);
        lp.leftMargin = x;
        lp.rightMargin = x;
        lp.topMargin = (int) (helper.offsetY * density);
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(view, lp);
    }

    private void detach() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
