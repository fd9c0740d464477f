package com.jaltalor.appstate;

// Flags that the game sets through the engine
public final class AppFlags {
    public static volatile boolean skipAgreement;
    public static volatile boolean exitConfirmed;
    public static volatile boolean exitPending;

    private AppFlags() {
    }
}
