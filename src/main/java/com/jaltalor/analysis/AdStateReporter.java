package com.jaltalor.analysis;

import com.StringDecryptor;
import com.alibaba.fastjson.JSONObject;
import com.net.http.client.HttpUtils;
import com.net.http.client.callback.StringCallback;
import com.jaltalor.common.AppHelper;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.Rc4Cipher;
import com.jaltalor.config.AdResponse;
import com.jaltalor.config.ConfigManager;
import com.jaltalor.appstate.TaskExecutor;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public final class AdStateReporter {
    private static String reportUrl = "";
    private static boolean enabled;

    /** Applies ad state reporting configuration from the server response. */
    public static void applyConfig(AdResponse response) {
        enabled = (response.data.c01 == 1);
        reportUrl = ConfigManager.getAppData().adStateReportUrl;
    }

    public static void reportState(String adId, AnalysisEvent analysisEvent) {
        if (!enabled) {
            return;
        }

        TaskExecutor.execute(() -> reportStateNow(adId, analysisEvent));
    }

    private static void reportStateNow(String adId, AnalysisEvent analysisEvent) {
        sendState(adId, analysisEvent, "");
    }

    public static void reportStateWithExtra(String adId, AnalysisEvent analysisEvent, String extra) {
        if (!enabled) {
            return;
        }

        TaskExecutor.execute(() -> reportStateTask(adId, analysisEvent, extra));
    }

    private static void reportStateTask(String adId, AnalysisEvent analysisEvent, String extra) {
        sendState(adId, analysisEvent, extra);
    }

    private static void sendState(String adId, AnalysisEvent analysisEvent, String extra) {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put(StringDecryptor.decrypt(new byte[]{}, ""), ConfigManager.getCachedDeviceId());
        jsonObj.put(StringDecryptor.decrypt(new byte[]{}, ""), AppHelper.getPackageName());
        jsonObj.put(StringDecryptor.decrypt(new byte[]{}, ""), adId);
        jsonObj.put(StringDecryptor.decrypt(new byte[]{}, ""), analysisEvent.value);
        jsonObj.put(StringDecryptor.decrypt(new byte[]{}, ""), extra);
        jsonObj.put(StringDecryptor.decrypt(new byte[]{}, ""), AppHelper.getVersionName());

        LogUtils.v(StringDecryptor.decrypt(new byte[]{}, "") + jsonObj.toJSONString());

        try {
            String encrypted = Rc4Cipher.encryptToBase64(jsonObj.toJSONString(), Rc4Cipher.defaultKey, StringDecryptor.decrypt(new byte[]{}, ""));
            HttpUtils.postString()
                    .url(reportUrl)
                    .content(encrypted)
                    .mediaType(MediaType.parse(StringDecryptor.decrypt(new byte[]{}, "")))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception exception, int id) {
                            LogUtils.e(StringDecryptor.decrypt(new byte[]{}, "") + exception);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils.v(StringDecryptor.decrypt(new byte[]{}, "") + response);
                        }
                    });
        } catch (Exception e) {
            LogUtils.e(StringDecryptor.decrypt(new byte[]{}, "") + e);
        }
    }
}
