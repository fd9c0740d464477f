/*
 * Kinds of failure passed to ConfigListener.onError together with a message.
 */
package com.jaltalor.config;

public enum ErrorType {
    NETWORK,
    NO_DATA,
    RATE_LIMITED,
    FATAL,
    UNKNOWN,
    PARSE,
    BLOCKED
}
