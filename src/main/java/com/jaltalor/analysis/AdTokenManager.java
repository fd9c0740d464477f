package com.jaltalor.analysis;

import android.text.TextUtils;

import com.StringDecryptor;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.net.http.client.HttpUtils;
import com.net.http.client.callback.StringCallback;
import com.jaltalor.ad.AdConstants;
import com.jaltalor.common.AppHelper;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.Rc4Cipher;
import com.jaltalor.config.AdResponse;
import com.jaltalor.config.ConfigManager;
import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.appstate.TaskExecutor;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/** Manages ad active token acquisition and advertiser action reporting. */
public final class AdTokenManager {

    private static volatile int attemptThreshold;
    private static volatile boolean enabled;
    private static volatile String ds;
    private static volatile String accessToken;

    private static final AtomicInteger attemptCounter = new AtomicInteger(0);

    /** Applies ad token configuration from the server response. */
    public static void applyConfig(AdResponse response) {
        ds = response.data.ds;
        attemptThreshold = response.data.c00;
        enabled = (attemptThreshold > 0);
    }

    /** Sets the access token used for ad action reporting. */
    public static void setAccessToken(String token) {
        accessToken = token;
    }

    /** Triggers token acquisition on a background thread if enabled. */
    public static void start() {
        if (!enabled) {
            return;
        }

        TaskExecutor.execute(() -> {
            if (TextUtils.isEmpty(ds)) { return;
            }

            boolean adActive = AppHelper.getBoolPref(AdConstants.KEY_AD_ACTIVATED);
            if (adActive) {
                enabled = false;
                ActivityTracker.logEvent(StringDecryptor.decrypt(new byte[]{}, ""));
                return;
            }

            // Only request the token once the configured number of attempts is reached
            int attempts = attemptCounter.incrementAndGet();
            if (attempts < attemptThreshold) {
                ActivityTracker.logEvent(String.format(Locale.getDefault(), StringDecryptor.decrypt(new byte[]{}, ""), attemptCounter.get(), attemptThreshold));
                return;
            }

            requestToken();
        });
    }

    private static void requestToken() {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put(StringDecryptor.decrypt(new byte[]{}, ""), ConfigManager.getCachedDeviceId());
        jsonObj.put(StringDecryptor.decrypt(new byte[]{}, ""), AppHelper.getPackageName());
        jsonObj.put(StringDecryptor.decrypt(new byte[]{}, ""), AppHelper.getVersionName());
        ActivityTracker.logEvent(StringDecryptor.decrypt(new byte[]{}, "") + jsonObj.toJSONString());

        try {
            String encodedData = Rc4Cipher.encryptToBase64(jsonObj.toJSONString(), Rc4Cipher.defaultKey, StringDecryptor.decrypt(new byte[]{}, ""));
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + encodedData);

            HttpUtils.postString()
                    .url(ConfigManager.getAppData().adActiveUrl)
                    .content(encodedData)
                    .mediaType(MediaType.parse(StringDecryptor.decrypt(new byte[]{}, "")))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception exception, int id) {
                            LogUtils.e(response);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                String decodedResponse = Rc4Cipher.decryptFromBase64(response, Rc4Cipher.defaultKey, StringDecryptor.decrypt(new byte[]{}, ""));
                                LogUtils.i(StringDecryptor.decrypt(new byte[]{}, "") + decodedResponse);

                                AccessTokenResponse tokenResponse = AppHelper.fromJsonWithPolicy(decodedResponse, AccessTokenResponse.class, true);
                                reportAction(tokenResponse.accessToken, tokenResponse.advertiserId);
                            } catch (Exception e) {
                                LogUtils.e(e.toString());
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e.toString());
        }
    }

    private static void reportAction(String activeToken, String advertiserId) {
        if (TextUtils.isEmpty(activeToken) || TextUtils.isEmpty(advertiserId)) {
            LogUtils.e(StringDecryptor.decrypt(new byte[]{}, "") + activeToken +
                    StringDecryptor.decrypt(new byte[]{}, "") + advertiserId);
            return;
        }

        if (TextUtils.isEmpty(accessToken)) {
            LogUtils.e(StringDecryptor.decrypt(new byte[]{}, ""));
            return;
        }

        JSONObject jsonObj = new JSONObject();
        jsonObj.put(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, ""));
        jsonObj.put(StringDecryptor.decrypt(new byte[]{}, ""), ds);
        jsonObj.put(StringDecryptor.decrypt(new byte[]{}, ""), AppHelper.getPackageName());

        JSONArray jsonArray = new JSONArray();
        JSONObject innerJsonObj = new JSONObject();
        innerJsonObj.put(StringDecryptor.decrypt(new byte[]{}, ""), ConfigManager.getCachedOaid());
        innerJsonObj.put(StringDecryptor.decrypt(new byte[]{}, ""), ConfigManager.getCachedDeviceId());
        innerJsonObj.put(StringDecryptor.decrypt(new byte[]{}, ""), accessToken);
        innerJsonObj.put(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, ""));
        innerJsonObj.put(StringDecryptor.decrypt(new byte[]{}, ""), System.currentTimeMillis());

        jsonArray.add(innerJsonObj);
        jsonObj.put(StringDecryptor.decrypt(new byte[]{}, ""), jsonArray);

        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + jsonObj.toJSONString());

        String actionTypeValue = StringDecryptor.decrypt(new byte[]{}, "");
        String requestId = UUID.randomUUID().toString().replaceAll(StringDecryptor.decrypt(new byte[]{}, ""), "");
        long timestamp = System.currentTimeMillis();
        String url = String.format(Locale.getDefault(), StringDecryptor.decrypt(new byte[]{}, ""),
                actionTypeValue, activeToken, timestamp, requestId, advertiserId);

        try {
            String requestBody = jsonObj.toJSONString();
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + requestBody);

            HttpUtils.postString()
                    .url(url).content(requestBody)
                    .addHeader(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, ""))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception exception, int id) {
                            LogUtils.e(exception);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils.i(StringDecryptor.decrypt(new byte[]{}, "") + response);
                            AccessTokenResponse tokenResponse =
                                    AppHelper.fromJson(response, AccessTokenResponse.class);
                            if (tokenResponse.code == 0) {
                                ActivityTracker.logEvent(StringDecryptor.decrypt(new byte[]{}, ""));
                                AppHelper.putBoolPref(AdConstants.KEY_AD_ACTIVATED, true);
                            } else {
                                LogUtils.e(tokenResponse.message);
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }
}
