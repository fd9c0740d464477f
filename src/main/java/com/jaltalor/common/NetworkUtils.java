/*
 * Reports whether the device's active network is in the connected state, using the
 * ConnectivityManager obtained as a system service.
 */
package com.jaltalor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.StringDecryptor;

public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(StringDecryptor.decrypt(new byte[]{}, ""));
        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // A null NetworkInfo, when there is no active network, counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
