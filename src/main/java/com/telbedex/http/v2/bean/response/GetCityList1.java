/*
 * City entry parsed in lists by getCityList and getCityInfoByName and filled by fastjson through
 * the setters; keys absent from the reply leave 0 or null.
 */
package com.telbedex.http.v2.bean.response;

/**
 * 城市
 */
public class GetCityList1 {
    /**
     * This is an int while getAreaList takes a long cityId, so passing it widens with no change; 5
     * stays 5.
     */
    private int cityId;
    private String cityName;
    private String pinyin;
    private String level;
    private int pid;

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

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
