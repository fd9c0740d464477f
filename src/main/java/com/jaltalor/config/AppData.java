/*
 * Plain field holder for the app's ids, service URLs and Umeng key; only the two page URLs have
 * getters, and toString shows just mediaId, configUrl and adSourceId.
 */
package com.jaltalor.config;

// The app's own settings, read from its settings asset
public class AppData {
    public String mediaId;
    public String configUrl;
    public String adStateReportUrl;
    public String adActiveUrl;
    public String slsTokenUrl;
    public String umengKey;
    public String adSourceId;
    public String protocolUrl;
    public String privacyUrl;

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    @Override
    public String toString() {
        return "AppData{mediaId=" + mediaId + ", configUrl=" + configUrl + ", adSourceId=" + adSourceId + "}";
    }
}
