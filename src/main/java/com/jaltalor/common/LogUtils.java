/*
 * Sends messages to Android's log under one tag, turning any object into text with String.valueOf
 * so null logs as "null". The long-named methods only forward to the one-letter ones; log,
 * logMessage and logDebug all log at debug level.
 */
package com.jaltalor.common;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "jaltalor";

    private LogUtils() {
    }

    public static void v(Object msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(Object msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    /**
     * Passing the Throwable separately keeps its stack trace in the log.
     */
    public static void w(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static void e(Object msg) {
        // A Throwable goes in as such, with an empty message, so its stack trace is logged instead
        // of only its text.
        if (msg instanceof Throwable) {
            Log.e(TAG, "", (Throwable) msg);
        } else {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void verbose(Object msg) {
        v(msg);
    }

    public static void debug(Object msg) {
        d(msg);
    }

    public static void info(Object msg) {
        i(msg);
    }

    public static void error(Object msg) {
        e(msg);
    }

    public static void log(Object msg) {
        d(msg);
    }

    public static void logMessage(Object msg) {
        d(msg);
    }

    public static void logDebug(Object msg) {
        d(msg);
    }

    public static void logWarn(Object msg) {
        w(msg);
    }

    public static void logError(Object msg) {
        e(msg);
    }

    /**
     * Same as e with a Throwable: an empty message plus the stack trace.
     */
    public static void logException(Throwable t) {
        e(t);
    }
}
