package com.jaltalor.analysis;

import android.content.Context;

import com.StringDecryptor;
import com.umeng.commonsdk.UMConfigure;
import com.jaltalor.common.LogUtils;
import com.jaltalor.config.AppData;
import com.jaltalor.config.ConfigManager;

/**
 * Starts Umeng analytics for the phone device type with the app key from the loaded AppData, after
 * switching off collection of IMEI, IMSI and ICCID.
 */
public final class UMAnalysis implements Analysis {
    @Override
    public void init(Context context) {
        AppData data = ConfigManager.getAppData();

        // These switches are set before preInit and init so that the SDK starts with those
        // identifiers already disabled.
        UMConfigure.enableImeiCollection(false);
        UMConfigure.enableImsiCollection(false);
        UMConfigure.enableIccidCollection(false);

        UMConfigure.preInit(context, data.umengKey, StringDecryptor.decrypt(new byte[]{},
                ""));
        // The same key and second argument are passed as in preInit, with a null final argument.
        UMConfigure.init(context, data.umengKey,
                StringDecryptor.decrypt(new byte[]{}, ""),
                UMConfigure.DEVICE_TYPE_PHONE, null);

        LogUtils.i(StringDecryptor.decrypt(new byte[]{}, ""));
    }

}
