/*
 * Sends ad events to an Aliyun SLS log store through a lazily built LogProducerClient whose
 * credentials come from a temporary security token. onConfigUpdate switches reporting on when the
 * config flag c02 is 1, then loads a token cached in a temp file, builds the client and checks the
 * token. Each logged event runs on TaskExecutor. It first refreshes the token, which either
 * applies the current credentials or starts an asynchronous encrypted POST for new ones, and then
 * queues the log. A fresh token also yields the offset between the server and local clocks, which
 * is used for expiry checks and event timestamps.
 */
package com.jaltalor.analysis;

import android.text.TextUtils;

import com.StringDecryptor;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.net.http.client.HttpUtils;
import com.net.http.client.callback.StringCallback;
import com.jaltalor.ad.AdType;
import com.jaltalor.appstate.TaskExecutor;
import com.jaltalor.common.AppHelper;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.Rc4Cipher;
import com.jaltalor.config.AdResponse;
import com.jaltalor.config.ConfigManager;
import com.jaltalor.game.App;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public final class SlsReporter {
    private static final String project = StringDecryptor.decrypt(new byte[]{},
            "");
    private static final String logStore = StringDecryptor.decrypt(new byte[]{},
            "");
    private static final String endpoint = StringDecryptor.decrypt(new byte[]{},
            "");

    private static LogProducerClient client;
    /**
     * Only a weak reference to the config is kept, so ensureClient rebuilds the client once the
     * reference has been cleared.
     */
    private static WeakReference<LogProducerConfig> configRef = new WeakReference<>(null);

    /**
     * Guards against overlapping token requests. It is set in requestToken and cleared on every
     * error path and in parseToken's finally block.
     */
    private static volatile boolean fetchingToken = false;
    /**
     * True once the current token's credentials have been pushed into the live config. Every path
     * that changes the config or the token resets it, so the next applyToken pushes them again.
     */
    private static volatile boolean tokenApplied = false;
    private static volatile boolean enabled = false;

    private static volatile TokenResponse tokenHolder = new TokenResponse();
    // Local clock minus server clock, in seconds
    private static volatile long serverTimeOffset = 0;

    public static void onConfigUpdate(AdResponse resp) {
        // Reporting is recomputed on every config update. Turning it off simply makes logEvent
        // drop events, and the existing client is left alone.
        enabled = resp.data.c02 == 1;
        if (enabled) {
            loadCachedToken();
            ensureClient();
            refreshToken();
        }
    }

    public static void logEvent(AdType adType, SlsEvent event) {
        if (enabled) {
            TaskExecutor.execute(() -> doLogEvent(adType, event));
        }
    }

    private static void doLogEvent(AdType adType, SlsEvent event) {
        sendLog(adType, event);
    }

    private static void sendLog(AdType adType, SlsEvent event) {
        // An expired token does not hold the event back. The refresh runs asynchronously, and the
        // log is queued at once with whatever credentials the client currently holds.
        refreshToken();
        putLog(adType, event);
    }

    private static boolean isTokenExpired() {
        // The expiration is in seconds and is scaled to milliseconds. With expiration 1500 and a
        // corrected clock of 1500001 ms, the token counts as expired.
        return correctedTimeMillis() > tokenHolder.token.expiration * 1000L;
    }

    private static void refreshToken() {
        if (isTokenExpired()) {
            tokenApplied = false;
            fetchToken();
        } else {
            applyToken();
        }
    }

    private static void applyToken() {
        ensureClient();
        // Credentials are reset only once per token. tokenApplied stays false if the config has
        // been collected, so a later call retries after ensureClient has rebuilt it.
        if (!tokenApplied) {
            LogUtils.i(StringDecryptor.decrypt(new byte[]{},
                    ""));
            LogProducerConfig conf = configRef.get();
            if (conf != null) {
                SecurityToken t = tokenHolder.token;
                conf.resetSecurityToken(t.accessKeyId,
                        t.accessKeySecret,
                        t.securityToken);
                tokenApplied = true;
            }
        }
    }

    /**
     * Synchronized so that concurrent event tasks cannot build two clients. A failed build is only
     * logged, and client and configRef keep their previous values.
     */
    private static synchronized void ensureClient() {
        if (client == null ||
                configRef.get() == null) {
            try {
                // Cleared before rebuilding because a new client must receive the credentials
                // again. buildConfig already sets them from the token held at that moment.
                tokenApplied = false;
                LogProducerConfig config = buildConfig();
                client = new LogProducerClient(config, SlsReporter::onClientCallback);
                configRef.clear();
                configRef = new WeakReference<>(config);
            } catch (Exception e) {
                LogUtils.e(StringDecryptor.decrypt(new byte[]{},
                        "") + e);
            }
        }
    }

    private static void onClientCallback(int resultCode, String reqId, String errorMessage, int logBytes,
                                         int compressedBytes) {
        LogUtils.i(StringDecryptor.decrypt(new byte[]{},
                "") + resultCode +
                StringDecryptor.decrypt(new byte[]{},
                        "") + reqId +
                StringDecryptor.decrypt(new byte[]{},
                        "") + errorMessage);
    }

    private static LogProducerConfig buildConfig() throws LogProducerException {
        LogProducerConfig config = new LogProducerConfig(App.getContext(),
                project,
                logStore,
                endpoint);
        // The dropDelayLog flag is set to 1 and dropUnauthorizedLog to 0 on the producer config.
        config.setDropDelayLog(1);
        config.setDropUnauthorizedLog(0);

        // The token is read at build time, so a token that arrives later reaches this config only
        // through applyToken.
        SecurityToken t = tokenHolder.token;
        config.resetSecurityToken(t.accessKeyId,
                t.accessKeySecret,
                t.securityToken);
        return config;
    }

    private static void putLog(AdType adType, SlsEvent event) {
        // Each record carries five fields: cached device id, package name, ad type name, event
        // name and corrected timestamp.
        Log log = new Log();
        log.putContent(StringDecryptor.decrypt(new byte[]{},
                ""), ConfigManager.getCachedDeviceId());
        log.putContent(StringDecryptor.decrypt(new byte[]{},
                ""), AppHelper.getPackageName());
        log.putContent(StringDecryptor.decrypt(new byte[]{},
                ""), adType.typeName);
        log.putContent(StringDecryptor.decrypt(new byte[]{},
                ""), event.eventName);
        log.putContent(StringDecryptor.decrypt(new byte[]{},
                ""), correctedTimeMillis());

        // If the client could not be built, the event is dropped without any error.
        if (client != null) {
            client.addLog(log);
        }
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    private static long correctedTimeMillis() {
        // The offset is the local clock minus the server clock. Local 1000 s and server 990 s give
        // an offset of 10, so 1000000 ms becomes 990000 ms, which is the server's clock.
        return System.currentTimeMillis() - serverTimeOffset * 1000L;
    }

    private static void fetchToken() {
        TaskExecutor.execute(() -> requestToken());
    }

    private static void requestToken() {
        // The check and the set are separate steps. The flag only stops requests that start after
        // an earlier one has already set it.
        if (fetchingToken) {
            return;
        }
        fetchingToken = true;

        JSONObject request = new JSONObject();
        request.put(StringDecryptor.decrypt(new byte[]{},
                ""), AppHelper.getPackageName());
        LogUtils.i(StringDecryptor.decrypt(new byte[]{},
                "") + request.toJSONString());

        try {
            // The request body is the JSON object, RC4-encrypted with the shared default key and
            // then Base64-encoded. The response is decoded the same way in parseToken.
            String body = Rc4Cipher.encryptToBase64(request.toJSONString(),
                    Rc4Cipher.defaultKey,
                    StringDecryptor.decrypt(new byte[]{},
                            ""));

            HttpUtils.postString().url(ConfigManager.getAppData().slsTokenUrl)
                    .content(body)
                    .mediaType(MediaType.parse(StringDecryptor.decrypt(new byte[]{},
                            ""))).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String body, int code) {
                            // fetchingToken is not cleared here. parseToken's finally block clears
                            // it once the body has been handled on the executor.
                            TaskExecutor.execute(() -> handleResponse(body));
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e, int code) {
                            fetchingToken = false;
                            LogUtils.e(StringDecryptor.decrypt(new byte[]{},
                                    "") + e);
                        }

                        private void handleResponse(String body) {
                            parseToken(body);
                        }
                    });
        } catch (Exception e) {
            fetchingToken = false;
            LogUtils.e(StringDecryptor.decrypt(new byte[]{},
                    "") + e);
        }
    }

    private static void parseToken(String body) {
        try {
            String json = Rc4Cipher.decryptFromBase64(body,
                    Rc4Cipher.defaultKey,
                    StringDecryptor.decrypt(new byte[]{},
                            ""));
            LogUtils.d(StringDecryptor.decrypt(new byte[]{},
                    ""));
            TokenResponse tr = AppHelper.fromJson(json, TokenResponse.class);
            // Any code other than 200 leaves the current token and offset untouched. Only the
            // finally block runs, which allows a later retry.
            if (tr.code == 200) {
                // Cached before the in-memory token is swapped, so the next onConfigUpdate can
                // start from this token even after a restart.
                cacheToken(tr);

                tokenHolder = tr;
                // The server time is in seconds. A local time of 1000 and a serverTime of 990 give
                // an offset of 10, which correctedTimeMillis subtracts.
                serverTimeOffset = nowSeconds() - tokenHolder.serverTime;
                LogUtils.e(StringDecryptor.decrypt(new byte[]{81, 84, 91, 87, 93, 83, 107, 80, 70, 67, 94, 88,
                        74, 80, 25, 19, 66, 101, 92, 71, 67, 86, 67, 98, 80, 88, 80, 116, 80, 70, 25, 8, 21},
                        "") + serverTimeOffset);

                // tokenApplied was cleared when expiry triggered the fetch, so this pushes the new
                // credentials into the live config.
                applyToken();
                fetchingToken = false;
            }
        } catch (Exception e) {
            LogUtils.w(StringDecryptor.decrypt(new byte[]{},
                    ""), e);
        } finally {
            fetchingToken = false;
        }
    }

    private static void loadCachedToken() {
        tokenApplied = false;

        // Only the token is restored from the file. serverTimeOffset keeps its in-memory value, so
        // after a restart expiry is judged by the uncorrected local clock until a fresh token
        // arrives.
        String cached = AppHelper.readTempFile();
        LogUtils.w(StringDecryptor.decrypt(new byte[]{},
                ""));
        if (!TextUtils.isEmpty(cached)) {
            TokenResponse tr = AppHelper.fromJson(cached, TokenResponse.class);
            if (tr != null) {
                tokenHolder = tr;
            }
        }
    }

    private static void cacheToken(TokenResponse tokenResponse) {
        AppHelper.writeTempFile(JSON.toJSONString(tokenResponse));
    }
}
