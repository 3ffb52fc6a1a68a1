/*
 * Mutable request body for editing a shop. It does not extend AddStore: it repeats the shop, city,
 * area, coordinate, owner and firm properties, leaves out manager, managerName and managerPhone,
 * and adds reason.
 */
package com.telbedex.http.v2.bean.request;

/**
 * 编辑门店的请求
 */
public class EditStore {
    private String shopImg;
    private String name;
    private String shopTel;
    /**
     * Primitive ids: an unset cityId or areaId is written as 0, not left out; GetStoreInfo1
     * returns the same two ids as longs.
     */
    private long cityId;
    private long areaId;
    private String address;
    /**
     * Latitude and longitude are strings, matching GetStoreInfo1, so values read from a detail
     * reply can be set back unchanged.
     */
    private String latitude;
    private String longitude;
    private String ownerName;
    private String ownerSex;
    private String ownerPhone;
    /**
     * reason has no counterpart in GetStoreInfo1, while GetCompanyInfo1 does return one for firms.
     */
    private String reason;
    /**
     * firmId is a String, while company lists report firm ids as long.
     */
    private String firmId;

    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShopTel() {
        return shopTel;
    }

    public void setShopTel(String shopTel) {
        this.shopTel = shopTel;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getFirmId() {
        return firmId;
    }

    public void setFirmId(String firmId) {
        this.firmId = firmId;
    }
}
