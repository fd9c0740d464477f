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
import com.petterp.floatingx.assist.FxScopeType;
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

    private static final String floatingTag = StringDecryptor.decrypt(new byte[]{}, "");
    private Dialog dialog;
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

        initialized = true;
        com.petterp.floatingx.oQoOQOo_2.oQoOQOo(
                com.petterp.floatingx.assist.helper.oQoOQOo_2.Oo000()
                        .oQoOQOo(false)
                        .oQoOQOo(App.getInstance())
                        .oQoOQOo(floatingTag)
                        .o00QO0O(true)
                        .oQoOQOo(FloatConfig.Defaults.gravity)
                        .oQoOQOo(FloatConfig.Defaults.edgeOffset)
                        .oQoOQOo(FloatConfig.Defaults.offsetX(), FloatConfig.Defaults.offsetY())
                        .oQoOQOo(R.layout.privacy_float)
                        .oQoOQOo(FxScopeType.APP)
                        .o00QO0O()
        ).Q00O00Q();

        if (com.petterp.floatingx.oQoOQOo_2.O0oO00o(floatingTag)) {
            View floatView = com.petterp.floatingx.oQoOQOo_2.oQoOQOo(floatingTag).ooQQQoO();
            if (floatView != null) {
                floatView.findViewById(R.id.privacy_entry).setOnClickListener(this::onFloatClick);
            }
        }
    }

    private void onFloatClick(View view) {
        showPrivacyDialog();
    }

    private void setFloatVisibility(int visibility) {
        if (!PermissionState.pendingPermissions && !PermissionState.permissionsGranted)
            return;

        if (com.petterp.floatingx.oQoOQOo_2.O0oO00o(floatingTag)) {
            View floatView = com.petterp.floatingx.oQoOQOo_2.oQoOQOo(floatingTag).ooQQQoO();
            if (floatView != null) {
                View button = floatView.findViewById(R.id.privacy_entry);
                button.setVisibility(visibility);
            }
        }
    }

    private void showPrivacyDialog() {
        if (dialog != null && dialog.isShowing())
            return;

        dialog = new Dialog(Objects.requireNonNull(ActivityTracker.getCurrentActivity()), R.style.PrivacyDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.privacy_dialog);

        TextView textView = dialog.findViewById(R.id.privacy_content);
        Button agreeButton = dialog.findViewById(R.id.privacy_confirm);

        String content = App.getInstance().getResources().getString(R.string.privacy_content);
        AppData appData = ConfigManager.getAppData();

        SpannableString ss = new SpannableString(content);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), R.color.privacy_link));
        String item = App.getInstance().getResources().getString(R.string.user_agreement);
        int index = content.indexOf(item);
        ss.setSpan(span, index, index + item.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        UrlSpan span1 = new UrlSpan(appData.getProtocolUrl());
        ss.setSpan(span1, index, index + item.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan span2 = new ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), R.color.privacy_link));
        item = App.getInstance().getResources().getString(R.string.privacy_policy);
        index = content.indexOf(item);
        ss.setSpan(span2, index, index + item.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        UrlSpan span3 = new UrlSpan(appData.getPrivacyUrl());
        ss.setSpan(span3, index, index + item.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        agreeButton.setOnClickListener(this::onDialogClick);

        dialog.show();
        agreeButton.requestFocus();
    }

    private void onDialogClick(View view) {
        dialog.dismiss();
    }

    public void release() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (initialized)
            com.petterp.floatingx.oQoOQOo_2.oQoOQOo(floatingTag).Oo0QOOQ();
    }

    // Opens the given url in WActivity; keeps the text paint unchanged
    private static class UrlSpan extends ClickableSpan {
        String url;

        public UrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            Activity activity = ActivityTracker.getCurrentActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, WActivity.class);
                intent.putExtra(StringDecryptor.decrypt(new byte[]{}, ""), this.url);
                activity.startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
        }
    }
}
