/*
 * Keeps the consent flag as a boolean preference and holds the switches of the latest remote
 * config in static volatile fields, so a value written by update is seen by readers on other
 * threads. update copies a response's data into AdSettings. Before the first update every switch
 * reads false and retryInterval reads 1.
 */
package com.jaltalor.config;

import com.jaltalor.common.AppHelper;

public final class AdConfig {
    public static final AdConfig instance = new AdConfig();
    private static final String AGREED_KEY = "agreed";

    private AdConfig() {
    }

    // Whether the user has agreed to the agreement and the privacy policy
    public boolean isAgreed() {
        return AppHelper.getBoolPref(AGREED_KEY);
    }

    public void setAgreed() {
        AppHelper.putBoolPref(AGREED_KEY, true);
    }

    public static void update(AdResponse response) {
        AdSettings.apply(response.data);
    }

    // The ad switches of the last response
    public static final class AdSettings {
        private static volatile boolean enabled;
        private static volatile boolean ads;
        private static volatile boolean extra;
        private static volatile boolean retry;
        public static volatile int retryInterval = 1;

        private AdSettings() {
        }

        static void apply(AdResponse.Data data) {
            // Only the value 1 turns a switch on; 0, 2 or -1 all leave it off.
            enabled = data.c03 == 1;
            ads = data.c04 == 1;
            extra = data.c05 == 1;
            retry = data.c06 == 1;
            // A c08 of 0 or less, as in a fresh AdResponse, gives 1, so the interval is never
            // zero; c08 = 3 gives 3.
            retryInterval = Math.max(1, data.c08);
        }

        public static boolean isEnabled() {
            return enabled;
        }

        public static boolean adsEnabled() {
            return ads;
        }

        public static boolean extraEnabled() {
            return extra;
        }

        public static boolean retryEnabled() {
            return retry;
        }
    }
}
