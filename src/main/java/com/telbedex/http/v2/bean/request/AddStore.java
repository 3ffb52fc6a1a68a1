/*
 * Mutable request body for creating a shop: fifteen properties covering the picture, manager,
 * name, address and phone, city and area ids, coordinates, owner and parent firm, each with a
 * getter and setter and no validation.
 */
package com.telbedex.http.v2.bean.request;

/**
 * 新增门店的请求
 */
public class AddStore {
    private String shopImg;
    /**
     * manager is kept apart from managerName and managerPhone; EditStore has none of the three.
     */
    private String manager;
    private String managerName;
    private String managerPhone;
    private String name;
    private String address;
    private String shopTel;
    /**
     * cityId and areaId are primitive longs, so leaving either unset sends 0; GetCityList1 and
     * GetAreaList1 carry these ids as int, which widens without loss.
     */
    private long cityId;
    private long areaId;
    /**
     * Coordinates are kept as strings, so they travel as JSON strings such as "22.54", not
     * numbers, and any formatting is up to the caller.
     */
    private String latitude;
    private String longitude;
    private String ownerName;
    private String ownerPhone;
    private String ownerSex;
    /**
     * firmId is a String here while GetCompanyList1.RecordsEntity reports it as a long, so a
     * caller converts it; 42L becomes "42".
     */
    private String firmId;

    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public String getManagerPhone() {
        return managerPhone;
    }

    public void setManagerPhone(String managerPhone) {
        this.managerPhone = managerPhone;
    }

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

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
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

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public String getOwnerSex() {
        return ownerSex;
    }

    public void setOwnerSex(String ownerSex) {
        this.ownerSex = ownerSex;
    }

    public String getFirmId() {
        return firmId;
    }

    public void setFirmId(String firmId) {
        this.firmId = firmId;
    }
}
