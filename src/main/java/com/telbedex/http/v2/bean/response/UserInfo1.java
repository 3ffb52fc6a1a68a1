/*
 * Current-user reply parsed by getUserInfo: a name, a role with its description, and three
 * counters.
 */
package com.telbedex.http.v2.bean.response;

/**
 * 当前用户信息
 */
public class UserInfo1 {
    private String userName;
    /**
     * userRole and userRoleDesc are independent strings, and nothing here maps one to the other.
     */
    private String userRole;
    private String userRoleDesc;
    /**
     * The counters are ints, so a missing key reads as 0, the same as a real zero, and values
     * above 2147483647 do not fit.
     */
    private int signFirmNum;
    private int signShopNum;
    private int registerAgentNum;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getUserRoleDesc() {
        return userRoleDesc;
    }

    public void setUserRoleDesc(String userRoleDesc) {
        this.userRoleDesc = userRoleDesc;
    }

    public int getSignFirmNum() {
        return signFirmNum;
    }

    public void setSignFirmNum(int signFirmNum) {
        this.signFirmNum = signFirmNum;
    }

    public int getSignShopNum() {
        return signShopNum;
    }

    public void setSignShopNum(int signShopNum) {
        this.signShopNum = signShopNum;
    }

    public int getRegisterAgentNum() {
        return registerAgentNum;
    }

    public void setRegisterAgentNum(int registerAgentNum) {
        this.registerAgentNum = registerAgentNum;
    }
}
