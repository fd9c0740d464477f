package com.net.http.client;

import android.os.Handler;
import android.os.Looper;

import com.net.http.client.callback.HttpCallback;
import com.net.http.client.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Replacement HTTP client on OkHttp: one request, sent in the background, answered on the main thread. */
public final class RequestCall {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final Supplier<Request> request;
    private long connectTimeout = 10_000;
    private long readTimeout = 10_000;
    private long writeTimeout = 10_000;

    RequestCall(String url, Supplier<Request> request) {
        this.url = url;
        this.request = request;
    }

    public RequestCall connectTimeout(long millis) {
        connectTimeout = millis;
        return this;
    }

    public RequestCall readTimeout(long millis) {
        readTimeout = millis;
        return this;
    }

    public RequestCall writeTimeout(long millis) {
        writeTimeout = millis;
        return this;
    }

    public void enqueue(HttpCallback callback) {
        execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                callback.onFailure(call, response, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                callback.onSuccess(response, id);
            }
        });
    }

    public void execute(StringCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Request built;
        try {
            built = request.get();
        } catch (RuntimeException e) {
            IOException error = new IOException("bad request to " + url, e);
            main.post(() -> callback.onError(null, null, error, -1));
            return;
        }
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .build();
        client.newCall(built).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(call, null, e, -1));
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String body;
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    main.post(() -> callback.onError(call, response, e, code));
                    return;
                }
                if (response.isSuccessful()) {
                    main.post(() -> callback.onResponse(body, code));
                } else {
                    main.post(() -> callback.onError(call, response, new IOException("HTTP " + code), code));
                }
            }
        });
    }
}
