/*
 * Sends each log at once as its own JSON POST to the web tracking address, whereas the Aliyun
 * producer batches and compresses logs; the callback therefore gets one byte count for both raw
 * and compressed size, and only 0 or 1 as its result.
 */
package com.aliyun.sls.android.producer;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Replacement for the Aliyun SLS producer: posts each log to the log store's web tracking
 * address with OkHttp and reports the result through the callback (0 sent, 1 failed).
 */
public class LogProducerClient {
    private static final MediaType JSON_TYPE = MediaType.get("application/json");
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final LogProducerConfig config;
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("no config");
        }
        this.config = config;
        this.callback = callback;
    }

    public void addLog(Log log) {
        String body = JSON.toJSONString(Collections.singletonMap("__logs__", Collections.singletonList(log.contents)));
        int size = body.getBytes(StandardCharsets.UTF_8).length;
        if (config.endpoint == null || config.endpoint.isEmpty()) {
            report(1, "", "no endpoint", size);
            return;
        }
        Request request;
        try {
            Request.Builder builder = new Request.Builder()
                    .url(config.trackUrl())
                    .header("x-log-apiversion", "0.6.0")
                    .post(RequestBody.create(body, JSON_TYPE));
            if (config.securityToken != null) {
                builder.header("x-acs-security-token", config.securityToken);
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            report(1, "", e.getMessage(), size);
            return;
        }
        HTTP.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                report(1, "", String.valueOf(e), size);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String reqId = response.header("x-log-requestid", "");
                report(response.isSuccessful() ? 0 : 1, reqId, response.isSuccessful() ? "" : "HTTP " + response.code(), size);
                response.close();
            }
        });
    }

    private void report(int result, String reqId, String error, int size) {
        if (callback != null) {
            callback.onCall(result, reqId, error, size, size);
        }
    }
}
