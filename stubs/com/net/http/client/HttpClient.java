package com.net.http.client;

/** Replacement HTTP client on OkHttp: the same string post under the name the config code calls. */
public final class HttpClient {
    private HttpClient() {
    }

    public static PostStringBuilder newRequest() {
        return HttpUtils.postString();
    }
}
