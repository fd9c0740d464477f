package com.net.http.client.callback;

import okhttp3.Call;
import okhttp3.Response;

/** Replacement HTTP client: the outcome of an enqueued request, on the main thread. */
public abstract class HttpCallback {
    public abstract void onSuccess(String body, int statusCode);

    public abstract void onFailure(Call call, Response response, Exception e, int statusCode);
}
