package com.jaltalor.analysis;

// Ad events that the SLS logs carry
public enum SlsEvent {
    READY("ready"),
    LOADED("loaded"),
    EXPIRED("expired");

    public final String eventName;

    SlsEvent(String eventName) {
        this.eventName = eventName;
    }
}
