/*
 * Firm list reply parsed by getCompanyList; the entries sit under a records key, each with a
 * numeric firmId and a name.
 */
package com.telbedex.http.v2.bean.response;

import java.util.List;

/**
 * 经纪公司列表
 */
public class GetCompanyList1 {
    /**
     * Null, not empty, when the reply has no records key.
     */
    private List<RecordsEntity> records;

    public List<RecordsEntity> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsEntity> records) {
        this.records = records;
    }

    public static class RecordsEntity {
        /**
         * A long, while getCompanyInfo takes firmId as a String.
         */
        private long firmId;
        private String name;

        public long getFirmId() {
            return firmId;
        }

        public void setFirmId(long firmId) {
            this.firmId = firmId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
