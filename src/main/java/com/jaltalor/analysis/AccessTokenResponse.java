package com.jaltalor.analysis;

// The answer to the ad activation token request and to the action report
public class AccessTokenResponse {
    public int code;
    public String message;
    public String accessToken;
    public String advertiserId;
}
