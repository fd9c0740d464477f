/*
 * Ad kinds, each carrying a lowercase name for use as text.
 */
package com.jaltalor.ad;

public enum AdType {
    FEED("feed"),
    INTERSTITIAL("interstitial"),
    REWARD_VIDEO("reward_video"),
    SPLASH("splash"),
    PRIMARY("primary");

    public final String typeName;

    AdType(String typeName) {
        this.typeName = typeName;
    }
}
