/*
 * Login reply carrying both tokens, the user and tenant ids and a role, all as strings filled by
 * fastjson and null when absent.
 */
package com.telbedex.http.v2.bean.response;

/**
 * 登录的返回
 */
public class GetUserToken1 {
    /**
     * V2HttpUtil.headers() sends token1 and token2 only from the stored "token" and "token2"
     * preferences, so these values take effect once they are saved there.
     */
    private String token1;
    private String token2;
    private String userId;
    private String tenantId;
    private String role;

    public String getToken1() {
        return token1;
    }

    public void setToken1(String token1) {
        this.token1 = token1;
    }

    public String getToken2() {
        return token2;
    }

    public void setToken2(String token2) {
        this.token2 = token2;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
