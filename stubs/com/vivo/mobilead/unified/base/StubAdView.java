package com.vivo.mobilead.unified.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in part of the vivo ad SDK: the plain view that every stand-in ad shows. It carries an
 * "Ad" label and a close button; a tap on the view is a click, the button closes it.
 */
public class StubAdView extends FrameLayout {
    private final Runnable onShow;
    private final Runnable onClick;
    private final Runnable onClose;
    private boolean showReported;

    public StubAdView(Context context, String closeText, Runnable onShow, Runnable onClick, Runnable onClose) {
        super(context);
        this.onShow = onShow;
        this.onClick = onClick;
        this.onClose = onClose;
        setBackgroundColor(Color.rgb(255, 236, 179));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.BLACK);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.TOP));
        Button close = new Button(context);
        close.setText(closeText);
        close.setOnClickListener(v -> reportClose());
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        setOnClickListener(v -> reportClick());
    }

    // An ad reports its show once it is on screen
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!showReported) {
            showReported = true;
            reportShow();
        }
    }

    protected void reportShow() {
        onShow.run();
    }

    protected void reportClick() {
        onClick.run();
    }

    protected void reportClose() {
        onClose.run();
    }

    public void removeFromParent() {
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }
}
