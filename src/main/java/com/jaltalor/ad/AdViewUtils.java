package com.jaltalor.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

// Looks into what the ad SDK hands over
public final class AdViewUtils {
    private static final String[] AD_KEYWORDS = {"Ad", "广告"};
    private static final String[] DISMISS_WORDS = {"Close", "Skip", "X", "关闭", "跳过"};

    private AdViewUtils() {
    }

    // Whether the view shows the label that marks it as an ad
    public static boolean hasAdKeywordText(ViewGroup view) {
        return hasText(view, AD_KEYWORDS);
    }

    // Whether the view is a native express view with content
    public static boolean isGenuineExpressView(VivoNativeExpressView view) {
        return view != null && view.getChildCount() > 0;
    }

    // Whether the view offers a way to close it
    public static boolean hasDismissText(View view) {
        return hasText(view, DISMISS_WORDS);
    }

    public static boolean isRewardVideoValid(UnifiedVivoRewardVideoAd ad) {
        return ad != null;
    }

    private static boolean hasText(View view, String[] words) {
        if (view instanceof TextView) {
            String text = String.valueOf(((TextView) view).getText()).trim();
            for (String word : words) {
                if (text.equalsIgnoreCase(word)) {
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), words)) {
                    return true;
                }
            }
        }
        return false;
    }
}
