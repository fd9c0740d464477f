package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Replacement for the OAID library's device identifier: a GUID made once and kept on the device. */
public final class DeviceIdentifier {
    private static final String PREFS = "oaid_device_identifier";
    private static final String GUID_KEY = "guid";

    private DeviceIdentifier() {
    }

    public static synchronized String getGUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String guid = prefs.getString(GUID_KEY, null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString(GUID_KEY, guid).commit();
        }
        return guid;
    }
}
