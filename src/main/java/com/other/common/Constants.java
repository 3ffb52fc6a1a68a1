/*
 * String keys under which user, tenant, location, gesture-lock and chosen-city values are stored
 * or passed between screens, plus integer codes for a gesture point's state (0 normal, 1 selected,
 * 2 wrong). Code that reads or writes one of these entries must use the same constant, so changing
 * a key's text makes entries saved under the old text unreachable.
 */
package com.other.common;

/**
 * 保存键值对
 */

public class Constants {
	public static final String USER_ID = "user_id";
	public static final String TENANTID = "tenant_Id";	//关于机构
	public static final String ROLE_TYPE = "role_type";
	public static final String TENANTCODE = "tenant_code";	//关于机构
	public static final String ADDRESS = "address"; 	//关于sharedpreferences 地址
	public static final String PROVINCE = "province";
	public static final String CITY = "city";
	public static final String DISTRICT = "district";
	public static final String COUNTRY = "country";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String TARGET="target";
	//手势密码常量
	public static final String GESTURE_IS_ON = "isGesture";
	/**
	 * The constant names differ from the stored text (GESTURE_IS_ON holds "isGesture"), so when
	 * tracing saved data, search by the string value.
	 */
	public static final String GESTURE_VERIFY = "gestureVerify";
	public static final String GESTURE_TIME = "gestureTime";
	
	public static final String APP_EXIT_TIME = "APP_EXIT_TIME";
	//圆点状态--正常
	public static final int POINT_STATE_NORMAL = 0;
	//圆点状态--选中
	public static final int POINT_STATE_SELECTED = 1;
	//圆点状态--错误
	public static final int POINT_STATE_WRONG = 2;
	/**
	 * Key strings for the fields of the city the user picked; each constant is used on its own.
	 */
	public static final String SELECT_CITY_NAME = "select_city_name";
	public static final String SELECT_CITY_ID = "select_city_id";
	public static final String SELECT_CITY_PINYIN = "select_city_pinyin";
	public static final String SELECT_CITY_LEVEL = "select_city_level";
	public static final String SELECT_CITY_PID = "select_city_pid";
}
