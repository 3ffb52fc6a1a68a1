/*
 * Login request body with username, password, tenantCode and the app key and secret, all strings
 * and all null until set.
 */
package com.telbedex.http.v2.bean.request;

/**
 * 登录（获取用户令牌）的请求
 */
public class GetUserToken {
    /**
     * No getter trims or checks its value, so what is set is what is sent.
     */
    private String username;
    private String password;
    /**
     * tenantCode, appKey and appSecret repeat the three properties of GetAppToken under the same
     * names.
     */
    private String tenantCode;
    private String appKey;
    private String appSecret;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
