/*
 * Firm detail parsed by getCompanyInfo: the editable properties of AddCompany plus cityName,
 * reason and signStatusDesc, which are returned next to cityId and signStatus.
 */
package com.telbedex.http.v2.bean.response;

/**
 * 经纪公司详情
 */
public class GetCompanyInfo1 {
    private String name;
    private String telphone;
    private String address;
    private String ownerName;
    private String ownerSex;
    private String ownerPhone;
    /**
     * cityId is a long here but an int in GetCityList1, so matching a city means comparing across
     * the two widths; a missing key leaves 0.
     */
    private long cityId;
    private String cityName;
    /**
     * reason mirrors EditCompany's reason property, so an edit screen can prefill it from this
     * reply.
     */
    private String reason;
    /**
     * signStatus is the raw value sent in AddCompany; signStatusDesc is a separate string kept
     * next to it, and nothing here derives one from the other.
     */
    private String signStatus;
    private String signStatusDesc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerSex() {
        return ownerSex;
    }

    public void setOwnerSex(String ownerSex) {
        this.ownerSex = ownerSex;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public String getSignStatusDesc() {
        return signStatusDesc;
    }

    public void setSignStatusDesc(String signStatusDesc) {
        this.signStatusDesc = signStatusDesc;
    }
}
