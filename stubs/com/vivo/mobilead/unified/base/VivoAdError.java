package com.vivo.mobilead.unified.base;

/** Stand-in for the vivo ad SDK's error. */
public class VivoAdError {
    public static final int NO_ID = 402;

    private final int code;
    private final String msg;

    public VivoAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "VivoAdError{code=" + code + ", msg=" + msg + "}";
    }
}
