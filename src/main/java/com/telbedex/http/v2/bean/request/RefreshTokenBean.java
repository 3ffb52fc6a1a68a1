/*
 * Both the body sent and the type parsed by V2HttpUtil.refreshAppToken, so one class carries
 * token1 and token2 in each direction.
 */
package com.telbedex.http.v2.bean.request;

/**
 * 刷新令牌的请求，也是它的返回
 */
public class RefreshTokenBean {
    private String token1;
    private String token2;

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
}
