package com.jaltalor.analysis;

// Ad events that the state report carries, with their codes
public enum AnalysisEvent {
    LOAD_SUCCESS(1),
    LOAD_FAILED(2),
    SHOW(3),
    CLICK(4),
    CLOSE(5),
    READY(6),
    FAILED(7);

    public final int value;

    AnalysisEvent(int value) {
        this.value = value;
    }
}
