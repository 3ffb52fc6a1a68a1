/*
 * Turns each JSON response from the loopj client into a RequestResultBean and passes it to the
 * RequestListener. The library first calls parseResponse on the raw text, then calls onSuccess or
 * onFailure with the bean it produced; both callbacks end by calling the listener. The listener is
 * set only by the one-argument constructor, so the no-argument one leaves the callbacks with no
 * target.
 */
package com.telbedex.http.v1;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

/**
 * http请求回执,将请求回来的json字符串转换为自定义的结果对象，返回给请求者。
 */
public class ResponseJson extends BaseJsonHttpResponseHandler<RequestResultBean> {
	private RequestListener requestListener;

	public ResponseJson() {
	}

	public ResponseJson(RequestListener requestListener) {
		this.requestListener = requestListener;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			RequestResultBean requestResultBean) {
		if (requestResultBean == null)
			requestResultBean = new RequestResultBean();
		// Any failure, such as an HTTP 404, reaches the listener as status 500 with a generic
		// message.
		requestResultBean.setStatus(HttpStatus.SC_INTERNAL_SERVER_ERROR);
		requestResultBean.setMsg("请求出现问题，请稍后再试");
		requestListener.requestCallback(requestResultBean);
	}

	@Override
	protected RequestResultBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
		RequestResultBean resultInfo = new RequestResultBean();

		if (rawJsonData == null) {
			resultInfo.setStatus(HttpStatus.SC_INTERNAL_SERVER_ERROR);
			resultInfo.setMsg("请求出现问题，请稍后再试");
		} else if (rawJsonData != null) {
			String json = rawJsonData.trim();
			// Only a JSON object is parsed; an array, HTML or an empty body leaves jsonObj null,
			// which onSuccess then reports as 500.
			if (json.startsWith("{")) {
				resultInfo.setJsonObj(JSONObject.parseObject(json));
			} else {
				resultInfo.setStatus(HttpStatus.SC_INTERNAL_SERVER_ERROR);
				resultInfo.setMsg("请求出现问题，请稍后再试");
			}
		}
		return resultInfo;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonData, RequestResultBean responseJson) {
		JSONObject response = responseJson.getJsonObj();
		// 返回内容不是json时按系统错误处理
		if (statusCode == HttpStatus.SC_OK && response != null) {
			// The body's own status field decides the outcome, not the HTTP code. fastjson's
			// getIntValue gives 0 when the field is missing, so {"data":1} ends in the generic
			// error branch with status 0, while {"status":401} gets the re-login message.
			int status = response.getIntValue("status");
			String token = response.getString("token");
			responseJson.setStatus(status);
			if (status == HttpStatus.SC_OK) {
				responseJson.setJsonObj(response);
				if (token != null) {
					responseJson.setToken(token);
				}
			} else if (status == HttpStatus.SC_BAD_REQUEST) {
				String msg = response.getString("errorMsg");
				responseJson.setMsg(msg);
			} else if (status == HttpStatus.SC_UNAUTHORIZED) {
				responseJson.setMsg("身份已失效，请重新登录");
			} else {
				responseJson.setMsg("系统出现问题，请稍后再试");

			}
		} else {
			responseJson.setStatus(HttpStatus.SC_INTERNAL_SERVER_ERROR);
			responseJson.setMsg("系统出现问题，请稍后再试");

		}
		requestListener.requestCallback(responseJson);
	}
}
