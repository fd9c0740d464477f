package com.vivo.unionsdk.open;

/** Stand-in for the vivo union SDK: account events. */
public interface VivoAccountCallback {
    void onVivoAccountLogin(String openId, String nickName, String token);

    void onVivoAccountLogout(int reason);

    void onVivoAccountLoginCancel();
}
