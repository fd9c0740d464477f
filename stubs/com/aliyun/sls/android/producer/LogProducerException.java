package com.aliyun.sls.android.producer;

/** Replacement for the Aliyun SLS producer: a producer that can't be set up. */
public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
