/*
 * Edit request: every AddCompany property plus a reason string, inherited through subclassing.
 */
package com.telbedex.http.v2.bean.request;

/**
 * 编辑经纪公司的请求：新增的各项加上修改原因
 */
public class EditCompany extends AddCompany {
    private String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
