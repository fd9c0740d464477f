/*
 * Checks a fixed list of runtime permissions, collects the ones the activity lacks and asks for
 * all of them in one system request. The request time is kept in the package-named
 * SharedPreferences, so a new request is made at most once per hour. Below Android M every call
 * reports all permissions granted. The pending list is a shared static field that each request
 * clears and refills, and checkAndQueuePermission appends to it.
 */
package com.jaltalor.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.StringDecryptor;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    static final String lastRequestKey = StringDecryptor.decrypt(new byte[]{}, "");
    static List<String> pendingPermissions = new ArrayList<>();

    /**
     * Requests the missing permissions, at most once per hour.
     *
     * @param activity request activity
     * @param requestCode request code
     * @return true if all permissions are already granted
     */
    public static boolean requestPermissions(Activity activity, final int requestCode) {
        // Uses AppHelper's stored Application, so AppHelper.setApplication must have run first.
        SharedPreferences preferences = AppHelper.getApplication().getSharedPreferences(AppHelper.getApplication().getPackageName(), Context.MODE_PRIVATE);
        long lastTime = preferences.getLong(lastRequestKey, 0);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        pendingPermissions.clear();
        checkAndQueuePermission(activity, StringDecryptor.decrypt(new byte[]{}, ""));
        // This permission is checked only below Android Q.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            checkAndQueuePermission(activity, StringDecryptor.decrypt(new byte[]{}, ""));
        }

        checkAndQueuePermission(activity, StringDecryptor.decrypt(new byte[]{}, ""));

        checkAndQueuePermission(activity, StringDecryptor.decrypt(new byte[]{}, ""));

        checkAndQueuePermission(activity, StringDecryptor.decrypt(new byte[]{}, ""));

        checkAndQueuePermission(activity, StringDecryptor.decrypt(new byte[]{}, ""));

        checkAndQueuePermission(activity, StringDecryptor.decrypt(new byte[]{}, ""));
        if (pendingPermissions.isEmpty()) {
            return true;
        }

        // 60 * 60 * 1000 is one hour in milliseconds. A request made 30 minutes ago gives
        // 1,800,000, which is under 3,600,000, so no request is made. With no stored time the
        // default 0 makes the gap large, so the first call asks.
        if (System.currentTimeMillis() - lastTime < 60 * 60 * 1000) {
            return false;
        }
        // The time is saved before asking, so the hour counts from the request, whatever the user
        // answers.
        preferences.edit().putLong(lastRequestKey, System.currentTimeMillis()).apply();
        activity.requestPermissions(pendingPermissions.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * Returns true when the permission is granted or the device is below Android M. Otherwise it
     * appends the permission to the pending list and returns false, so calling it twice for one
     * permission adds it twice.
     */
    public static boolean checkAndQueuePermission(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        pendingPermissions.add(permission);
        return false;
    }
}
