package com.jaltalor.analysis;

import android.content.Context;

import com.OooOO0OO;
import com.umeng.commonsdk.UMConfigure;
import com.jaltalor.common.LogUtils;
import com.jaltalor.config.AppData;
import com.jaltalor.config.ConfigManager;

public final class UMAnalysis implements Analysis {
    @Override
    public void init(Context context) {
        AppData data = ConfigManager.getAppData();

        UMConfigure.enableImeiCollection(false);
        UMConfigure.enableImsiCollection(false);
        UMConfigure.enableIccidCollection(false);

        UMConfigure.preInit(context, data.umengKey, OooOO0OO.OooOOoo0oo(new byte[]{},
                ""));
        UMConfigure.init(context, data.umengKey,
                OooOO0OO.OooOOoo0oo(new byte[]{}, ""),
                UMConfigure.DEVICE_TYPE_PHONE, null);

        LogUtils.i(OooOO0OO.OooOOoo0oo(new byte[]{}, ""));
    }

}
