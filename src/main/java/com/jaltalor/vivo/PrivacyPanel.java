/*
 * Shows an app-wide floating privacy entry button and, when it is tapped, a modal dialog whose
 * text links the user agreement and privacy policy to URLs from the app config. `show` installs
 * the FloatingX view on first use and makes the entry visible, and `hide` only toggles that
 * visibility. Tapping the entry builds a non-cancelable dialog on the current activity with
 * `UrlSpan` links that open `WActivity`. `release` dismisses the dialog and cancels the floating
 * view.
 */
package com.jaltalor.vivo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.StringDecryptor;
import com.petterp.floatingx.FloatingX;
import com.petterp.floatingx.assist.FxScopeType;
import com.petterp.floatingx.assist.helper.FxAppHelper;
import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.appstate.PermissionState;
import com.jaltalor.config.AppData;
import com.jaltalor.config.ConfigManager;
import com.jaltalor.config.FloatConfig;
import com.jaltalor.game.App;
import com.jaltalor.game.WActivity;

import java.util.Objects;

import visz.game.R;

public class PrivacyPanel {

    /**
     * The same tag is used for install, control and cancel, so every FloatingX call here addresses
     * the single floating view created by this class.
     */
    private static final String floatingTag = StringDecryptor.decrypt(new byte[]{}, "");
    private Dialog dialog;
    /**
     * Ensures the floating view is installed at most once per `PrivacyPanel` instance.
     */
    private boolean initialized = false;

    public void show() {
        initFloatingWindow();
        setFloatVisibility(View.VISIBLE);
    }

    public void hide() {
        setFloatVisibility(View.GONE);
    }

    private void initFloatingWindow() {
        if (initialized)
            return;

        // The flag is set before installing, so a later `show` never attempts a second install.
        initialized = true;
        // Installed against the application context with APP scope, so the view is not tied to the
        // activity that called `show`.
        FloatingX.install(
                FxAppHelper.builder()
                        .setEnableEdgeAdsorption(false)
                        .setContext(App.getInstance())
                        .setTag(floatingTag)
                        .setEnableAllInstall(true)
                        .setGravity(FloatConfig.Defaults.gravity)
                        .setEdgeOffset(FloatConfig.Defaults.edgeOffset)
                        .setOffsetXY(FloatConfig.Defaults.offsetX(), FloatConfig.Defaults.offsetY())
                        .setLayout(R.layout.privacy_float)
                        .setScopeType(FxScopeType.APP)
                        .build()
        ).show();

        // The click listener is attached only if the view exists right after install; because
        // `initialized` is already true, no later call attaches it again.
        if (FloatingX.isInstalled(floatingTag)) {
            View floatView = FloatingX.control(floatingTag).getView();
            if (floatView != null) {
                floatView.findViewById(R.id.privacy_entry).setOnClickListener(this::onFloatClick);
            }
        }
    }

    private void onFloatClick(View view) {
        showPrivacyDialog();
    }

    private void setFloatVisibility(int visibility) {
        // Visibility changes only while permissions are pending or granted; otherwise the entry
        // keeps the visibility given by its layout.
        if (!PermissionState.pendingPermissions && !PermissionState.permissionsGranted)
            return;

        if (FloatingX.isInstalled(floatingTag)) {
            View floatView = FloatingX.control(floatingTag).getView();
            if (floatView != null) {
                View button = floatView.findViewById(R.id.privacy_entry);
                button.setVisibility(visibility);
            }
        }
    }

    private void showPrivacyDialog() {
        // Returns early while a dialog is already showing, so repeated taps never stack dialogs.
        if (dialog != null && dialog.isShowing())
            return;

        // `requireNonNull` throws if no activity is currently tracked.
        dialog = new Dialog(Objects.requireNonNull(ActivityTracker.getCurrentActivity()), R.style.PrivacyDialog);
        // Back press and outside touches do not close it; only the agree button dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.privacy_dialog);

        TextView textView = dialog.findViewById(R.id.privacy_content);
        Button agreeButton = dialog.findViewById(R.id.privacy_confirm);

        String content = App.getInstance().getResources().getString(R.string.privacy_content);
        AppData appData = ConfigManager.getAppData();

        SpannableString ss = new SpannableString(content);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), R.color.privacy_link));
        String item = App.getInstance().getResources().getString(R.string.user_agreement);
        // The label must occur in the content, and only its first occurrence is linked. For
        // example, a label of length 14 found at index 9 gets spans over [9, 23).
        int index = content.indexOf(item);
        ss.setSpan(span, index, index + item.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        UrlSpan span1 = new UrlSpan(appData.getProtocolUrl());
        // The color span and the click span cover the same range, so the colored text is exactly
        // the clickable text.
        ss.setSpan(span1, index, index + item.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan span2 = new ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), R.color.privacy_link));
        item = App.getInstance().getResources().getString(R.string.privacy_policy);
        index = content.indexOf(item);
        ss.setSpan(span2, index, index + item.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        UrlSpan span3 = new UrlSpan(appData.getPrivacyUrl());
        ss.setSpan(span3, index, index + item.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(ss);
        // Without `LinkMovementMethod`, taps on the `ClickableSpan` ranges would not reach
        // `onClick`.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        agreeButton.setOnClickListener(this::onDialogClick);

        dialog.show();
        agreeButton.requestFocus();
    }

    private void onDialogClick(View view) {
        // Only dismisses the dialog; nothing about agreement is recorded here.
        dialog.dismiss();
    }

    public void release() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // The floating view is cancelled only if this instance installed it.
        if (initialized)
            FloatingX.control(floatingTag).cancel();
    }

    // Opens the given url in WActivity; keeps the text paint unchanged
    private static class UrlSpan extends ClickableSpan {
        String url;

        public UrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // If no activity is tracked when the link is tapped, the tap does nothing.
            Activity activity = ActivityTracker.getCurrentActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, WActivity.class);
                // The URL travels to `WActivity` as an intent extra.
                intent.putExtra(StringDecryptor.decrypt(new byte[]{}, ""), this.url);
                activity.startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
        }
    }
}
