package com.vivo.mobilead.model;

/** Stand-in for the vivo ad SDK's privacy controller: what the SDK may use on the device. */
public abstract class VCustomController {
    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUseApplist();

    public abstract boolean isCanUseWriteExternal();

    public abstract String getImei();

    public abstract VLocation getLocation();

    public abstract boolean isCanUseMac();

    public abstract boolean isCanUseIp();

    public abstract boolean isCanUseAndroidId();
}
