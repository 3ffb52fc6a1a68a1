package com.telbedex.http.v1;

/**
 * 网络请求结果监听器
 */
public interface RequestListener {
	/**
	 * 网络请求回执
	 * 
	 * @param bean
	 *            结果对象
	 */
	void requestCallback(RequestResultBean bean);
}
