package com.jaltalor.config;

public interface ConfigListener {
    // The first response that was read
    void onResponse(AdResponse response);

    // A later response whose data differs from the current one
    void onConfigUpdate(AdResponse response);

    // A later response brought other ad data
    void onDataChanged();

    void onError(ErrorType errorType, String message);
}
