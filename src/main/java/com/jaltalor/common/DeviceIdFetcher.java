/*
 * Queries the system id provider for the OAID inside a task handed to TaskExecutor and reports
 * through the callback from within that task. Each fetch calls exactly one of onSuccess or
 * onFailure.
 */
package com.jaltalor.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.jaltalor.appstate.TaskExecutor;

// Reads the device's advertising id (OAID) from the system's id provider
public class DeviceIdFetcher {
    private static final Uri OAID_URI = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");

    public interface DeviceIdCallback {
        void onSuccess(String deviceId);

        void onFailure(String errorMsg);
    }

    public void fetch(Context context, DeviceIdCallback callback) {
        TaskExecutor.execute(() -> {
            String oaid = null;
            // try-with-resources closes the cursor on every path, including the early return
            // below.
            try (Cursor cursor = context.getContentResolver().query(OAID_URI, null, null, null, null)) {
                if (cursor != null && cursor.moveToNext()) {
                    oaid = cursor.getString(cursor.getColumnIndex("value"));
                }
            } catch (RuntimeException e) {
                // A runtime failure of the query ends the fetch here, so onSuccess is never
                // reached.
                callback.onFailure(String.valueOf(e));
                return;
            }
            // Null and empty values both count as no OAID.
            if (TextUtils.isEmpty(oaid)) {
                callback.onFailure("no OAID on this device");
            } else {
                callback.onSuccess(oaid);
            }
        });
    }
}
