package com.net.http.client.callback;

import okhttp3.Call;
import okhttp3.Response;

/** Replacement HTTP client: receives a response body as text, on the main thread. */
public abstract class StringCallback {
    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
