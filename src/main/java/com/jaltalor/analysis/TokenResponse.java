package com.jaltalor.analysis;

// The answer to the SLS token request; a new one holds an expired empty token
public class TokenResponse {
    public int code;
    // Seconds since the epoch
    public long serverTime;
    public SecurityToken token = new SecurityToken();
}
