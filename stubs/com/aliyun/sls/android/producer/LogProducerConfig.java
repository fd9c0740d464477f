/*
 * The drop settings and the access key pair are only stored here, while the Aliyun producer acts
 * on them when it sends logs.
 */
package com.aliyun.sls.android.producer;

import android.content.Context;

/** Replacement for the Aliyun SLS producer: where logs go and the STS token they carry. */
public class LogProducerConfig {
    final String project;
    final String logStore;
    final String endpoint;
    volatile String accessKeyId;
    volatile String accessKeySecret;
    volatile String securityToken;
    int dropDelayLog;
    int dropUnauthorizedLog;

    public LogProducerConfig(Context context, String project, String logStore, String endpoint) throws LogProducerException {
        if (context == null) {
            throw new LogProducerException("no context");
        }
        this.project = project;
        this.logStore = logStore;
        this.endpoint = endpoint;
    }

    public void setDropDelayLog(int drop) {
        dropDelayLog = drop;
    }

    public void setDropUnauthorizedLog(int drop) {
        dropUnauthorizedLog = drop;
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    /** The log store's web tracking address. */
    String trackUrl() {
        String host = endpoint.startsWith("http://") || endpoint.startsWith("https://")
                ? endpoint : "https://" + project + "." + endpoint;
        return host + "/logstores/" + logStore + "/track";
    }
}
