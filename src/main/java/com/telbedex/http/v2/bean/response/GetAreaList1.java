/*
 * Area entry parsed in lists by getAreaList; it reuses the cityId and cityName keys, so an area's
 * id arrives as cityId.
 */
package com.telbedex.http.v2.bean.response;

/**
 * 区域，id和名称沿用城市的字段名
 */
public class GetAreaList1 {
    private int cityId;
    private String cityName;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
