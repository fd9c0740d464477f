/*
 * Splash screen that either goes straight on to the game activity or first asks for consent to a
 * user agreement. If AdConfig already records consent, or AppFlags.skipAgreement is set,
 * launchMainDelayed runs the consent-time setup and opens AActivity after two seconds. Otherwise
 * the agreement panel is filled with text holding two clickable links and is shown two seconds
 * later. Agreeing stores consent, hides the panel and launches with no delay, while disagreeing
 * shows a toast and closes the splash. Each link opens WActivity with its URL passed as an intent
 * extra.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import com.StringDecryptor;
import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.appstate.AppFlags;
import com.jaltalor.appstate.TaskExecutor;
import com.jaltalor.config.AdConfig;
import com.jaltalor.config.AppData;
import com.jaltalor.config.ConfigManager;

import app.res.R;

public class SActivity extends Activity {
    /**
     * Extra key under which UrlSpan puts the link URL into the WActivity intent.
     */
    private static final String EXTRA_URL = StringDecryptor.decrypt(new byte[]{}, "");
    protected View agreementView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // layoutInDisplayCutoutMode exists only from API 28; SHORT_EDGES lets the window extend
        // into a cutout on the short edges of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
        boolean hasShownAgreement = AdConfig.instance.isAgreed();
        if (hasShownAgreement || AppFlags.skipAgreement) {
            launchMainDelayed(2);
        } else {
            showAgreement();
        }
    }

    /**
     * Setup and the auth check are started before the switch is scheduled. For example, a call
     * with 2 from onCreate opens the game after two seconds, while a call with 0 after Agree
     * schedules it at once.
     */
    private void launchMainDelayed(int seconds) {
        App.getInstance().initAfterConsent();
        ActivityTracker.postAuthCheck();
        TaskExecutor.executeDelayedSeconds(this::openMainActivity, seconds);
    }

    private void openMainActivity() {
        Intent intent = new Intent(App.getInstance(), AActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so a back press in the game cannot
        // return to it.
        finish();
    }

    private void showAgreement() {
        agreementView = findViewById(R.id.agreement_panel);
        TextView textView = agreementView.findViewById(R.id.agreement_text);
        Button disagreeButton = agreementView.findViewById(R.id.disagree_button);
        Button agreeButton = agreementView.findViewById(R.id.agree_button);
        AppData appData = ConfigManager.getAppData();
        String content = getResources().getString(R.string.agreement_content);
        SpannableString spannableString = new SpannableString(content);

        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.link_color));
        String keyword1 = getResources().getString(R.string.user_agreement);
        // indexOf returns -1 if the keyword is missing from the content, and setSpan then throws
        // on the negative start. Because of this, agreement_content must contain user_agreement,
        // and likewise privacy_policy, exactly as written. Only the first occurrence of each
        // keyword is linked.
        int startIndex1 = content.indexOf(keyword1);
        // The span covers start up to start plus length, end excluded. For example, a
        // six-character keyword found at index 10 covers characters 10 to 15.
        spannableString.setSpan(foregroundColorSpan1, startIndex1, keyword1.length() + startIndex1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UrlSpan(appData.getProtocolUrl()), startIndex1, keyword1.length() + startIndex1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        String keyword2 = getResources().getString(R.string.privacy_policy);
        int startIndex2 = content.indexOf(keyword2);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.link_color));
        spannableString.setSpan(foregroundColorSpan2, startIndex2, keyword2.length() + startIndex2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UrlSpan(appData.getPrivacyUrl()), startIndex2, keyword2.length() + startIndex2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        // LinkMovementMethod passes taps on the text to the ClickableSpan onClick; without it the
        // links would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        agreeButton.setOnClickListener(this::onAgreeClicked);
        disagreeButton.setOnClickListener(this::onDisagreeClicked);

        // The panel is made visible only after a two-second delay posted to the main thread, and
        // the agree button then takes focus.
        TaskExecutor.postToMainDelayedSeconds(() -> showAgreementDelayed(agreeButton), 2);
    }

    private void onAgreeClicked(View v) {
        // Consent is stored first, so isAgreed() lets the next start skip the agreement.
        AdConfig.instance.setAgreed();
        agreementView.setVisibility(View.GONE);
        launchMainDelayed(0);
    }

    private void onDisagreeClicked(View v) {
        Toast.makeText(this, R.string.disagree_toast, Toast.LENGTH_LONG).show();
        // Closing here without consent means the game activity is never opened.
        finish();
    }

    private void showAgreementDelayed(Button defaultFocusButton) {
        agreementView.setVisibility(View.VISIBLE);
        defaultFocusButton.requestFocus();
    }

    // Opens the given URL in WActivity; draws without the default link styling
    private class UrlSpan extends ClickableSpan {
        String url;

        public UrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(SActivity.this, WActivity.class);
            intent.putExtra(EXTRA_URL, url);
            startActivity(intent);
        }

        /**
         * Left empty on purpose; the link colour comes from the ForegroundColorSpan set on the
         * same range.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }
}
