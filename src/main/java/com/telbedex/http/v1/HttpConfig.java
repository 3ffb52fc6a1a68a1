/*
 * Holds the server addresses and H5 route fragments used to build request URLs. HOST is fixed once
 * when the class initializes: build type "debug" selects DEBUGHOST, and anything else selects
 * RELEASEHOST, which picks RELEASEHOST2 for one package name and RELEASEHOST1 otherwise. HOSTAPP
 * and HOSTWLT append a path segment to HOST, so they must stay declared after it or they would be
 * built from null. Initialization reads WulingApplication.globalContext, so that context has to be
 * set before this class first initializes, for example when HOST is read.
 */
package com.telbedex.http.v1;

import com.telbedex.BuildConfig;
import com.telbedex.WulingApplication;

/**
 * Http请求的配置
 * 服务器地址，目录URL等配置信息
 */
public class HttpConfig {
	/* debug服务器地址 */
	public static final String DEBUGHOST = "http://api.debug.example/";
	/* debug h5页面地址 */
	public static final String H5HOST = "http://127.0.0.1:9091";
	/* release的备用server地址，特定包名时使用 */
	public static final String RELEASEHOST2 = "http://api-second.example/";
	/* release的server地址 */
	public static final String RELEASEHOST1 = "http://api-first.example/";
	/* release的server地址实际地址，按当前包名选择 */
	public static final String RELEASEHOST = WulingApplication.globalContext.getPackageName().equals("my.com.fangtian.wlt.android") ? RELEASEHOST2 : RELEASEHOST1;
	/* 服务器地址，判断当前是否是debug模式，如果是，使用debug服务器地址，否则使用release地址 */
	public static final String HOST = isApkDebugable() ? DEBUGHOST : RELEASEHOST;

	/* app接口地址 */
	public final static String HOSTAPP = HOST + "app/";
	/* wlt接口地址 */
	public final static String HOSTWLT = HOST + "wlt/";

	/* 客户端地址 */
	public static final String CLIENT = "/default.html#/manager";
	/**
	 * These are hash routes under the site root, without the /default.html prefix that the
	 * MANAGER_ routes below carry.
	 */
	public static final String CLIENT_ORDER = "/#/orders";
	public static final String CLIENT_GRADE = "/#/my-achievement";

	public static final String CLIENT_TARGET = "/#/my-target";
	public static final String CLIENT_VERIFY = "/#/my-audit";
	public static final String CLIENT_STORE_LIST = "/#/my-sign-shops";
	public static final String CLIENT_COMPANY_LIST = "/#/my-sign-company";
	public static final String CLIENT_BROKER_LIST = "/#/my-reg-agent";
	public static final String CLIENT_STORE = "/#/store";
	public static final String CLIENT_COMPANY = "/#/company";
	public static final String CLIENT_ADD_VISIT = "/#/store/visit";

	public static final String MANAGER_TARGET_SETTING = "/default.html#/manager/my/target";
	public static final String MANAGER_VERITY = "/default.html#/my/audit";
	public static final String MANAGER_CITY_RANK = "/default.html#/my/ranking";
	public static final String MANAGER_STORE_LIST = "/default.html#/manager/my/sign/shops";
	public static final String MANAGER_COMPANY_LIST = "/default.html#/manager/my/sign/company";
	public static final String MANAGER_BROKER_LIST = "/default.html#/manager/my/reg/agent";

	public static final String MANAGER_GRADE = "/default.html#/manager/achievement";
	/* APIKey */
	public static String APPKey = "zheshiyigekey";
	/* APPSecret */
	public static String APPSecret = "zheshiyigesecret";

	/**
	 * 判断是否为debug模式
	 * 
	 * @return true为debug模式，false为release模式
	 */
	public static boolean isApkDebugable() {
		// Only the exact build type "debug" selects the debug host; every other build type,
		// including custom ones, falls back to the release host.
		return "debug".equals(BuildConfig.BUILD_TYPE);
	}
}
