package com.jaltalor.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.StringDecryptor;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public final class AppHelper {
    private static Application application = null;

    public static void setApplication(Application app) {
        if (app == null) {
            Log.e(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, ""));
            return;
        }
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return fromJsonWithPolicy(json, classOfT, false);
    }

    public static <T> T fromJsonWithPolicy(String json, Class<T> classOfT, boolean isLower) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        GsonBuilder builder = new GsonBuilder();
        if (isLower) {
            builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        }
        Gson gson = builder.create();
        return gson.fromJson(json, classOfT);
    }

    public static int dpToPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    public static String getVersionName() {
        PackageManager manager = application.getPackageManager();
        PackageInfo info = null;
        String versionName = "";
        try {
            info = manager.getPackageInfo(application.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logException(e);
        }
        return versionName;
    }

    public static String getPackageName() {
        return application.getPackageName();
    }

    public static void writeFile(String text, String filename) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        File file;
        try {
            file = new File(application.getFilesDir(), filename);
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            writer.write(text);
            writer.close();
        } catch (IOException e) {
            LogUtils.logException(e);
        }
    }

    public static String readFile(String filename) {
        File file;
        try {
            file = new File(application.getFilesDir(), filename);
            if (!file.exists()) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String string;
            StringBuilder buf = new StringBuilder();
            while ((string = reader.readLine()) != null) {
                buf.append(string).append("\n");
            }
            reader.close();
            return buf.toString();
        } catch (IOException e) {
            LogUtils.logException(e);
        }
        return null;
    }

    public static void writeCacheFile(String text) {
        writeFile(text, StringDecryptor.decrypt(new byte[]{}, ""));
    }

    public static String readCacheFile() {
        return readFile(StringDecryptor.decrypt(new byte[]{}, ""));
    }

    public static void writeTempFile(String text) {
        writeFile(text, StringDecryptor.decrypt(new byte[]{}, ""));
    }

    public static String readTempFile() {
        return readFile(StringDecryptor.decrypt(new byte[]{}, ""));
    }

    public static void incrementIntPref(String key) {
        if (application != null) {
            SharedPreferences preferences = application.getSharedPreferences(application.getPackageName(), 0);
            int value = preferences.getInt(key, 0);
            value++;
            LogUtils.log(StringDecryptor.decrypt(new byte[]{}, "") + key + StringDecryptor.decrypt(new byte[]{}, "") + value);
            preferences.edit().putInt(key, value).apply();
        }
    }

    public static int getIntPref(String StrKey) {
        if (application != null) {
            SharedPreferences preferences = application.getSharedPreferences(application.getPackageName(), 0);
            int value = preferences.getInt(StrKey, 0);
            return value;
        }
        return 0;

    }

    public static String getStringPref(String StrKey) {
        if (application != null) {
            SharedPreferences preferences = application.getSharedPreferences(application.getPackageName(), 0);

            String string = preferences.getString(StrKey, "");
            return string;
        }

        return "";
    }

    public static void putStringPref(String StrKey, String value) {
        if (application != null) {
            SharedPreferences preferences = application.getSharedPreferences(application.getPackageName(), 0);
            preferences.edit().putString(StrKey, value).apply();
        }
    }

    public static boolean getBoolPref(String StrKey) {
        if (application != null) {
            SharedPreferences preferences = application.getSharedPreferences(application.getPackageName(), 0);
            boolean isBool = preferences.getBoolean(StrKey, false);
            return isBool;
        }
        return false;
    }

    public static void putBoolPref(String StrKey, boolean value) {
        if (application != null) {
            SharedPreferences preferences = application.getSharedPreferences(application.getPackageName(), 0);
            preferences.edit().putBoolean(StrKey, value).apply();
        }
    }
}
