/*
 * Loads app and ad settings from a bundled asset, overlays ad data from a cached server reply,
 * then fetches fresh settings from a remote URL through one lazily created instance. initialize
 * first makes sure a device id is stored, then sends an RC4-encrypted, Base64 request. The reply
 * is decrypted, parsed and judged by its code. A successful reply is cached, replaces the current
 * response and ad data when they differ, and is reported to listeners. Non-fatal failures request
 * again after five seconds, and retryCount tells the dispatch methods whether a result answers the
 * first request or a retry.
 */
package com.jaltalor.config;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.StringDecryptor;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.net.http.client.HttpClient;
import com.net.http.client.callback.HttpCallback;
import com.jaltalor.ad.AdConstants;
import com.jaltalor.appstate.ActivityTracker;
import com.jaltalor.appstate.TaskExecutor;
import com.jaltalor.common.AppHelper;
import com.jaltalor.common.DeviceIdFetcher;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.Rc4Cipher;
import com.jaltalor.game.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public final class ConfigManager {

    /**
     * Successful bodies are parsed through TaskExecutor.execute. Transport failures become NETWORK
     * failures, which are not fatal, so they lead to a retry.
     */
    private final HttpCallback requestCallback = new HttpCallback() {
        private void handleSuccess(String responseBody) {
            parseResponse(responseBody);
        }

        @Override
        public void onSuccess(String responseBody, int statusCode) {
            TaskExecutor.execute(() -> this.handleSuccess(responseBody));
        }

        @Override
        public void onFailure(Call call, Response response, Exception e, int statusCode) {
            ActivityTracker.logEvent(StringDecryptor.decrypt(new byte[]{}, "") + e);
            handleFailure(ErrorType.NETWORK, StringDecryptor.decrypt(new byte[]{}, ""));
        }
    };
    private final List<ConfigListener> listeners = new LinkedList<>();
    /**
     * Holds a copy of the bundled ad data with the cached or fetched ad data merged on top.
     * updateAdData rebuilds it from a fresh bundled copy, so successive merges do not stack.
     */
    private AdData adData;
    private final AppData appData;
    private final AppConfig appConfig;
    /**
     * Counts requests started and is incremented before each send, so 1 means the first request
     * and anything higher means a retry.
     */
    private int retryCount = 0;
    /**
     * Set only from the cache file during construction; updateAdData compares new ad data against
     * it.
     */
    private AdResponse cachedResponse;
    /**
     * Starts as an empty AdResponse and is later replaced by a copy of the cached or fetched
     * response.
     */
    private AdResponse currentResponse;
    /**
     * Becomes true only after a reply with code 200.
     */
    private boolean loaded;

    /**
     * The order matters: appData and adData both come from appConfig, and the cache must be read
     * before mergeAdData so the cached ad data can overlay the bundled copy.
     */
    private ConfigManager() {
        currentResponse = new AdResponse();
        loaded = false;
        appConfig = loadAppConfig();
        appData = appConfig.appData;
        LogUtils.i(StringDecryptor.decrypt(new byte[]{}, "") + appData);
        adData = appConfig.adData.copy();
        loadCachedResponse();
        mergeAdData();
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void addListener(ConfigListener listener) {
        getInstance().listeners.add(listener);
    }

    public static boolean isLoaded() {
        return getInstance().loaded;
    }

    // Errors reach listeners only for the first request, fatal errors always
    private void dispatchError(ErrorType type, String msg) {
        if (retryCount <= 1 || type == ErrorType.FATAL) {
            for (ConfigListener l : listeners) {
                l.onError(type, msg);
            }
        }
    }

    private void dispatchResponse(AdResponse response) {
        // A success that arrives on a retry skips onResponse here; it is reported through
        // onConfigUpdate and onDataChanged instead, and only if something changed.
        if (retryCount <= 1) {
            for (ConfigListener l : listeners) {
                l.onResponse(response);
            }
        }
    }

    // Changes found by later requests are reported as updates
    private void dispatchDataChanged() {
        if (retryCount > 1) {
            for (ConfigListener l : listeners) {
                l.onDataChanged();
            }
        }
    }

    private void dispatchConfigUpdate(AdResponse response) {
        if (retryCount > 1) {
            for (ConfigListener l : listeners) {
                l.onConfigUpdate(response);
            }
        }
    }

    /**
     * FATAL ends the request chain. Every other type goes to scheduleRetry, which applies its own
     * limit.
     */
    private void handleFailure(ErrorType type, String msg) {
        LogUtils.e(StringDecryptor.decrypt(new byte[]{}, "") + type
                + StringDecryptor.decrypt(new byte[]{}, "") + msg);
        dispatchError(type, msg);
        if (type != ErrorType.FATAL) {
            scheduleRetry();
        }
    }

    public static AppData getAppData() {
        return getInstance().appData;
    }

    public static AdData getAdData() {
        return getInstance().adData;
    }

    public static AdResponse getCurrentResponse() {
        return getInstance().currentResponse;
    }

    /**
     * If the cache is empty or fails to parse, cachedResponse stays null and currentResponse stays
     * the empty default.
     */
    private void loadCachedResponse() {
        String cached = AppHelper.readCacheFile();
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + cached);
        if (!TextUtils.isEmpty(cached)) {
            AdResponse response = AppHelper.fromJson(cached, AdResponse.class);
            if (response != null) {
                cachedResponse = response;
                currentResponse = response.copy();
            }
        }
    }

    /**
     * Without a cached response, adData remains a plain copy of the bundled ad data.
     */
    private void mergeAdData() {
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + cachedResponse);
        if (cachedResponse != null) {
            adData.merge(cachedResponse.adData);
        }
    }

    /**
     * Writes the whole decrypted response, so the next construction starts from it in
     * loadCachedResponse.
     */
    private void saveResponse(AdResponse response) {
        AppHelper.writeCacheFile(JSON.toJSONString(response));
    }

    /**
     * Listeners are told and the copy is replaced only when the data differs; identical data keeps
     * the existing object.
     */
    private void updateResponse(AdResponse response) {
        if (!response.isDataEqual(currentResponse.data)) {
            dispatchConfigUpdate(response);
            currentResponse = response.copy();
        }
    }

    /**
     * When a cache exists, the new ad data is compared with the cached ad data; without one, any
     * non-empty ad data counts as a change. For example, with no cache and empty new ad data,
     * unchanged is true and adData keeps its bundled copy.
     */
    private void updateAdData(AdData newData) {
        boolean unchanged = cachedResponse != null
                ? newData.isEqual(cachedResponse.adData)
                : newData.isEmpty();
        if (!unchanged) {
            adData = appConfig.adData.copy();
            adData.merge(newData);
            dispatchDataChanged();
        }
    }

    /**
     * readLine drops line breaks, so the lines are joined with no separators before JSON parsing.
     * An IO error yields a default AppConfig instead of throwing.
     */
    private static AppConfig loadAppConfig() {
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, ""));
        AssetManager assets = App.getContext().getAssets();
        StringBuilder sb = new StringBuilder();
        try {
            InputStream is = assets.open(StringDecryptor.decrypt(new byte[]{}, ""));
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            is.close();
        } catch (IOException e) {
            LogUtils.e(StringDecryptor.decrypt(new byte[]{}, "") + e.getMessage());
            return new AppConfig();
        }
        return AppHelper.fromJson(sb.toString(), AppConfig.class);
    }

    /**
     * The body is Base64 text of RC4 ciphertext and is decrypted with the same default key used
     * for the request. Any exception, including a null parse result failing at response.code, is
     * caught and becomes a PARSE failure, which retries.
     */
    private void parseResponse(String encrypted) {
        try {
            String json = Rc4Cipher.decryptFromBase64(encrypted, Rc4Cipher.defaultKey,
                    StringDecryptor.decrypt(new byte[]{}, ""));
            ActivityTracker.logEventFlag(StringDecryptor.decrypt(new byte[]{}, "") + json, true);
            AdResponse response = AppHelper.fromJson(json, AdResponse.class);
            // loaded is set and the response is saved, applied and merged before dispatchResponse.
            // Listeners calling isLoaded, getAdData or getCurrentResponse therefore already see
            // the new values.
            if (response.code == 200) {
                LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + response.adData);
                loaded = true;
                saveResponse(response);
                updateResponse(response);
                updateAdData(response.adData);
                if (!TextUtils.isEmpty(response.ufrom)) {
                    AppHelper.putStringPref(AdConstants.UFROM_KEY, response.ufrom);
                }
                if (!TextUtils.isEmpty(response.data.ds)) {
                    // A non-empty ds in the reply overrides adSourceId in the shared appData that
                    // getAppData returns.
                    appData.adSourceId = response.data.ds;
                }
                dispatchResponse(response);
            } else if (response.code == 102) {
                handleFailure(ErrorType.NO_DATA, StringDecryptor.decrypt(new byte[]{}, ""));
            } else if (response.code == 103) {
                handleFailure(ErrorType.RATE_LIMITED, StringDecryptor.decrypt(new byte[]{}, ""));
            } else if (response.code == 300) {
                handleFailure(ErrorType.FATAL, StringDecryptor.decrypt(new byte[]{}, ""));
            } else {
                handleFailure(ErrorType.UNKNOWN, StringDecryptor.decrypt(new byte[]{}, ""));
            }
        } catch (Exception ex) {
            LogUtils.e(ex);
            handleFailure(ErrorType.PARSE, StringDecryptor.decrypt(new byte[]{}, ""));
        }
    }

    /**
     * The increment comes before sending so the dispatch methods see 1 for the first request.
     * Connect, read and write timeouts are 2000 ms each. If encryption throws
     * UnsupportedEncodingException, the error is only logged and no retry is scheduled, so the
     * chain ends there.
     */
    private void requestConfig() {
        LogUtils.v(StringDecryptor.decrypt(new byte[]{}, "") + retryCount);
        retryCount++;

        JSONObject request = new JSONObject();
        request.put(StringDecryptor.decrypt(new byte[]{}, ""), getCachedDeviceId());
        request.put(StringDecryptor.decrypt(new byte[]{}, ""), AppHelper.getPackageName());
        request.put(StringDecryptor.decrypt(new byte[]{}, ""), AppHelper.getVersionName());
        ActivityTracker.logEvent(StringDecryptor.decrypt(new byte[]{}, "") + request.toString());

        try {
            String encrypted = Rc4Cipher.encryptToBase64(
                    request.toString(), Rc4Cipher.defaultKey, StringDecryptor.decrypt(new byte[]{}, ""));
            HttpClient.newRequest()
                    .url(appData.configUrl)
                    .body(encrypted)
                    .mediaType(MediaType.parse(StringDecryptor.decrypt(new byte[]{}, "")))
                    .build()
                    .connectTimeout(2000L)
                    .readTimeout(2000L)
                    .writeTimeout(2000L)
                    .enqueue(requestCallback);
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e);
        }
    }

    /**
     * Reads the id that ensureDeviceId stores under DEVICE_ID_KEY.
     */
    public static String getCachedDeviceId() {
        return AppHelper.getStringPref(AdConstants.DEVICE_ID_KEY);
    }

    public static String getCachedOaid() {
        return AppHelper.getStringPref(AdConstants.OAID_KEY);
    }

    /**
     * Getting the instance loads the bundled and cached config synchronously. The first request
     * waits until a device id is stored.
     */
    public static void initialize() {
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, ""));
        ConfigManager manager = ConfigManager.getInstance();
        ensureDeviceId(manager::requestConfig);
    }

    /**
     * The check uses retryCount at the moment of failure. Request 5 failing schedules request 6,
     * and request 6 failing schedules nothing, so there are at most six requests per chain.
     */
    private void scheduleRetry() {
        if (retryCount <= 5) {
            TaskExecutor.executeDelayedSeconds(this::requestConfig, 5);
        }
    }

    // Makes sure a device id is stored before running the given task
    private static void ensureDeviceId(Runnable onReady) {
        // Both fetch outcomes store an id and the OAID entry and then run onReady, so the request
        // proceeds either way. The fallback id is DeviceIdentifier's GUID with a substring
        // removed.
        String cached = AppHelper.getStringPref(AdConstants.DEVICE_ID_KEY);
        LogUtils.i(StringDecryptor.decrypt(new byte[]{}, "") + cached);
        if (TextUtils.isEmpty(cached)) {
            new DeviceIdFetcher().fetch(App.getContext(), new DeviceIdFetcher.DeviceIdCallback() {
                @Override
                public void onSuccess(String deviceId) {
                    LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + deviceId);
                    AppHelper.putStringPref(AdConstants.DEVICE_ID_KEY, deviceId);
                    AppHelper.putStringPref(AdConstants.OAID_KEY,
                            StringDecryptor.decrypt(new byte[]{}, ""));
                    onReady.run();
                }

                @Override
                public void onFailure(String errorMsg) {
                    LogUtils.w(StringDecryptor.decrypt(new byte[]{}, "") + errorMsg);
                    String fallback = DeviceIdentifier.getGUID(App.getContext())
                            .replace(StringDecryptor.decrypt(new byte[]{}, ""), "");
                    AppHelper.putStringPref(AdConstants.DEVICE_ID_KEY, fallback);
                    AppHelper.putStringPref(AdConstants.OAID_KEY,
                            StringDecryptor.decrypt(new byte[]{}, ""));
                    onReady.run();
                }
            });
        } else {
            onReady.run();
        }
    }

    /**
     * Class initialization creates INSTANCE once, on the first getInstance call, and the JVM
     * guards that initialization against concurrent callers.
     */
    private static class InstanceHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();
    }
}
