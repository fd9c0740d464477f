package com.jaltalor.analysis;

// The STS token for the SLS logs
public class SecurityToken {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    // Seconds since the epoch
    public long expiration;
}
