/*
 * Shared string keys under which ad code stores device id, OAID, ufrom, launch count and the
 * activation flag.
 */
package com.jaltalor.ad;

// Preference keys
public final class AdConstants {
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String OAID_KEY = "oaid";
    public static final String UFROM_KEY = "ufrom";
    public static final String LAUNCH_COUNT_KEY = "launch_count";
    /**
     * Reads and writes under this name reach the same stored value as the launch count.
     */
    public static final String loginCountKey = LAUNCH_COUNT_KEY;
    public static final String KEY_AD_ACTIVATED = "ad_activated";

    private AdConstants() {
    }
}
