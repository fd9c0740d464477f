/*
 * Static helpers that work against one Application held in a static field: JSON parsing through
 * Gson, dp-to-pixel conversion, package name and version lookup, whole-text files in the app's
 * private files directory, and int, string and boolean values in a SharedPreferences file named
 * after the package. setApplication must run before getVersionName, getPackageName or any file
 * method, because those use the stored Application without a null check. The preference methods
 * check for null instead and fall back to 0, an empty string or false. The cache and temp helpers
 * only pass fixed file names to writeFile and readFile.
 */
package com.jaltalor.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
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
    /**
     * Set only through setApplication, which ignores null, so this class never clears it back to
     * null once it has been set.
     */
    private static Application application = null;

    public static void setApplication(Application app) {
        // A null argument is logged, and any Application stored earlier is kept.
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

    /**
     * With isLower true, lower-case underscored JSON keys map to camelCase fields, for example
     * "user_name" to userName. Null or empty input returns null without building a Gson, and each
     * other call builds a new Gson.
     */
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
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * density + 0.5f);
    }

    public static String getVersionName() {
        PackageManager manager = application.getPackageManager();
        String versionName = "";
        try {
            versionName = manager.getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logException(e);
        }
        return versionName;
    }

    public static String getPackageName() {
        return application.getPackageName();
    }

    public static void writeFile(String text, String filename) {
        // Null or empty text is skipped, so an existing file keeps its old contents rather than
        // being emptied.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            File file = new File(application.getFilesDir(), filename);
            // FileWriter opens in overwrite mode, so each write replaces the whole file.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            writer.write(text);
            writer.close();
        } catch (IOException e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Returns null when the file does not exist or reading fails. Each line read gets a newline
     * appended, so a file holding "a\nb" comes back as "a\nb\n".
     */
    public static String readFile(String filename) {
        try {
            File file = new File(application.getFilesDir(), filename);
            if (!file.exists()) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            StringBuilder buf = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                buf.append(line).append("\n");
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

    /**
     * Reads, adds one and writes back; a missing key counts as 0, so the first call stores 1.
     * apply saves asynchronously, and nothing happens when no Application is set.
     */
    public static void incrementIntPref(String key) {
        if (application != null) {
            SharedPreferences preferences = application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE);
            int value = preferences.getInt(key, 0);
            value++;
            LogUtils.log(StringDecryptor.decrypt(new byte[]{}, "") + key + StringDecryptor.decrypt(new byte[]{}, "") + value);
            preferences.edit().putInt(key, value).apply();
        }
    }

    public static int getIntPref(String key) {
        if (application != null) {
            SharedPreferences preferences = application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE);
            return preferences.getInt(key, 0);
        }
        return 0;

    }

    public static String getStringPref(String key) {
        if (application != null) {
            SharedPreferences preferences = application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE);
            return preferences.getString(key, "");
        }

        return "";
    }

    public static void putStringPref(String key, String value) {
        if (application != null) {
            SharedPreferences preferences = application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE);
            preferences.edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolPref(String key) {
        if (application != null) {
            SharedPreferences preferences = application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE);
            return preferences.getBoolean(key, false);
        }
        return false;
    }

    public static void putBoolPref(String key, boolean value) {
        if (application != null) {
            SharedPreferences preferences = application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE);
            preferences.edit().putBoolean(key, value).apply();
        }
    }
}
