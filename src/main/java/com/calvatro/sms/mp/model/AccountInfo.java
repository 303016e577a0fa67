package com.calvatro.sms.mp.model;

/**
 * OMC account of this application, read from the omcInfo setting.
 */
public class AccountInfo {

    private String appId;
    private String appSecret;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
