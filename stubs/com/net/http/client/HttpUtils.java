package com.net.http.client;

/** Replacement HTTP client on OkHttp: the entry point for posting a string. */
public final class HttpUtils {
    private HttpUtils() {
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
