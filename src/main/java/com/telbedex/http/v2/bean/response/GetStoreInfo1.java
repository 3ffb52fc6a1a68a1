/*
 * Shop detail parsed by getStoreInfo: name, address and phone, city and area as id plus name,
 * coordinates, owner details and picture, all set by fastjson through setters, with 0 or null for
 * missing keys.
 */
package com.telbedex.http.v2.bean.response;

/**
 * 门店详情
 */
public class GetStoreInfo1 {
    private String name;
    private String address;
    private String shopTel;
    /**
     * Ids are longs, matching AddStore and EditStore, so they can be copied into an edit request
     * directly; cityName and areaName have no place in those requests.
     */
    private long cityId;
    private String cityName;
    private long areaId;
    private String areaName;
    /**
     * Coordinates stay strings, as in the request types, so no number parsing or rounding happens
     * on the way through.
     */
    private String latitude;
    private String longitude;
    /**
     * Unlike AddStore, there is no manager, managerName or managerPhone property, so those values
     * cannot be read back from this reply.
     */
    private String ownerSex;
    private String ownerName;
    private String ownerPhone;
    private String shopImg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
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

    public String getOwnerSex() {
        return ownerSex;
    }

    public void setOwnerSex(String ownerSex) {
        this.ownerSex = ownerSex;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }
}
