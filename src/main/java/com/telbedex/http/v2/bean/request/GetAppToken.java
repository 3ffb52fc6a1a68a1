/*
 * Body POSTed by V2HttpUtil.getAppToken after fastjson serialization; under fastjson's defaults a
 * field left null is dropped from the JSON, so the server sees it as missing.
 */
package com.telbedex.http.v2.bean.request;

/**
 * 获取app令牌的请求
 */
public class GetAppToken {
    private String appKey;
    private String appSecret;
    private String tenantCode;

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

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }
}
