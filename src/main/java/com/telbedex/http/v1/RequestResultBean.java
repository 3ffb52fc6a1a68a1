/*
 * Plain mutable holder for one v1 request result: an int status, a message, a fastjson JSONObject
 * payload and a token, each read and written through its own getter and setter with no checks.
 */
package com.telbedex.http.v1;

import com.alibaba.fastjson.JSONObject;

/**
 * v1接口的请求结果：状态码、提示信息、返回的json和新的token
 */
public class RequestResultBean {
	private int status;
	private String msg;
	private JSONObject jsonObj;
	private String token;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public JSONObject getJsonObj() {
		return jsonObj;
	}

	public void setJsonObj(JSONObject jsonObj) {
		this.jsonObj = jsonObj;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
