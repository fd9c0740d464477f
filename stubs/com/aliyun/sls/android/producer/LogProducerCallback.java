package com.aliyun.sls.android.producer;

/** Replacement for the Aliyun SLS producer: the result of sending one log. */
public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
