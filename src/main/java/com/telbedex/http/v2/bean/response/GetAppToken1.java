/*
 * Reply parsed by getAppToken; V2HttpUtil stores neither value, and its token2 header is read from
 * preferences, not from here.
 */
package com.telbedex.http.v2.bean.response;

/**
 * 获取app令牌的返回
 */
public class GetAppToken1 {
    private String token2;
    private String tenantId;

    public String getToken2() {
        return token2;
    }

    public void setToken2(String token2) {
        this.token2 = token2;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
