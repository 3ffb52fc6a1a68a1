/*
 * Sends signed API calls to HttpConfig.HOSTAPP through one shared asynchronous client, and
 * downloads files synchronously. post and get each build fresh common parameters. getFinalUrl
 * signs the union of those and the caller's parameters, then puts only the common ones plus sign
 * into the query string, while the caller's map travels as RequestParams. ResponseJson turns
 * replies into a RequestResultBean for the listener. An exception while building or sending is
 * only printed, and that path makes no callback.
 */
package com.telbedex.http.v1;

import com.alibaba.fastjson.JSON;
import com.bugtags.library.agent.instrumentation.HttpInstrumentation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.telbedex.WulingApplication;
import com.telbedex.utils.LocationManager;
import com.telbedex.utils.LogUtil;
import com.telbedex.utils.ObjectUtil;
import com.telbedex.utils.SharedPreferenceUtil;
import com.telbedex.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpUtil {
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		client.setMaxConnections(5);// 连接池大小 max parallel connections
		client.setTimeout(10000);// 请求超时
		// Each attempt may wait the full 10 s timeout, so against a dead server a call can stay
		// busy for several attempts plus 1.5 s pauses before the listener hears back.
		client.setMaxRetriesAndTimeout(5, 1500);// 重试次数
	}

	/**
	 * 通过post请求访问服务器
	 * 
	 * @param apitag
	 *            接口方法名
	 * @param param
	 *            请求参数
	 * @param listener
	 *            请求结果监听器
	 */
	public static void post(String apitag, Map<String, String> param, RequestListener listener) {
		if (param == null)
			param = ObjectUtil.newHashMap();
		// This map is built per call so that timestamp, token and location are current;
		// getFinalUrl then adds sign to it.
		Map urlparam = getURLParameter();
		try
		{
			String realurl = getFinalUrl(HttpConfig.HOSTAPP, apitag, urlparam, param);
			// 只记录接口地址，不记录带密钥和token的查询参数
			LogUtil.i("最终的url:" + HttpConfig.HOSTAPP + apitag);
			LogUtil.i("请求参数:" + JSON.toJSONString(param));
			if (param != null && !param.isEmpty()) {
				RequestParams params = new RequestParams(param);
				client.post(realurl, params, new ResponseJson(listener));
			} else {
				client.post(realurl, new ResponseJson(listener));
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * 以GET方式请求服务器
	 * 
	 * @param apitag
	 *            接口方法名
	 * @param param
	 *            接口参数
	 * @param listener
	 *            接口请求监听器
	 */
	public static void get(String apitag, Map<String, String> param, RequestListener listener) {
		if (param == null)
			param = ObjectUtil.newHashMap();
		Map urlparam = getURLParameter();
		try
		{
			String realurl = getFinalUrl(HttpConfig.HOSTAPP, apitag, urlparam, param);
			if (param != null && !param.isEmpty()) {
				RequestParams params = new RequestParams(param);
				client.get(realurl, params, new ResponseJson(listener));
			} else {
				client.get(realurl, new ResponseJson(listener));
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * 下载文件
	 * 
	 * @param downloadurl
	 *            下载文件地址
	 * @param path
	 *            文件保存路径
	 * @return 下载结果 true为下载成功，false为下载失败
	 */
	public static boolean downloadFile(String downloadurl, String path) {
		// Runs on the calling thread and blocks until the whole body is written, so callers must
		// keep it off the Android main thread.
		HttpURLConnection connection = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			URL url = new URL(downloadurl);
			connection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
			connection.setReadTimeout(10 * 1000);
			connection.setConnectTimeout(10 * 1000);
			is = connection.getInputStream();
			// An existing file at path is overwritten; a missing parent directory raises an
			// IOException, so the method returns false.
			File file = new File(path);
			byte[] buffer = new byte[1024];
			int count = 0;
			os = new FileOutputStream(file);
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
			os.flush();
			return true;
		} catch (IOException e) {
			// Covers a malformed URL, connect or read failures, and HTTP error statuses that make
			// getInputStream throw; bytes already written stay in the file.
			return false;
		} finally {
			// 关闭输出流失败也视为下载失败
			boolean closed = true;
			if (os != null)
				try {
					os.close();
				} catch (IOException e) {
					closed = false;
				}
			if (connection != null)
				connection.disconnect();
			// Returning from finally replaces the try block's true, so a failed close reports the
			// download as failed.
			if (!closed)
				return false;
		}
	}

	/**
	 * 生成每个请求都带的公用参数
	 * 
	 * @return 公用参数
	 */
	private static Map getURLParameter() {
		Map param = new HashMap();
		param.put("app_key", "zheshiyigekey");
		param.put("app_secret", "zheshiyigesecret");
		param.put("timestamp", "" + System.currentTimeMillis());
		// With no stored token this is an empty string, which getSign skips, so the signature
		// leaves token out while the URL still carries "token=".
		param.put("token", SharedPreferenceUtil.getInstance(WulingApplication.globalContext).getString("token", ""));
		param.put("longitude", "" + LocationManager.getInstance().getLongitude());
		param.put("latitude", "" + LocationManager.getInstance().getLatitude());
		param.put("system", "android");
		param.put("version", WulingApplication.version);
		param.put("app", WulingApplication.app);
		return param;
	}

	/**
	 * 生成访问地址，加上公用参数和签名
	 * 
	 * @param url
	 *            接口基本地址
	 * @param apiname
	 *            接口方法
	 * @param param
	 *            公用参数，会拼接到地址上
	 * @param realparam
	 *            接口参数，只参与签名
	 * @return 接口全地址
	 */
	private static String getFinalUrl(String url, String apiname, Map param, Map realparam) {
		Map<String, String> allparam = new HashMap<String, String>();
		allparam.putAll(param);
		if (realparam != null && realparam.size() > 0) {
			allparam.putAll(realparam);
		}
		String sign = getSign(allparam, HttpConfig.APPSecret);
		// Adds sign to the common map itself, so sign appears in the query string even though it
		// was not part of its own hash.
		param.put("sign", sign);

		String requesturl = url + apiname + "?";
		Set<String> set = param.keySet();
		Iterator<String> iterator = set.iterator();
		// Query order follows HashMap iteration and is unspecified; the signature does not depend
		// on it because getSign sorts the keys.
		while (iterator.hasNext()) {
			String key = iterator.next();
			requesturl += (key + "=" + param.get(key) + "&");
		}
		// The map always holds at least sign, so there is always a trailing & to drop.
		requesturl = requesturl.substring(0, requesturl.length() - 1);
		return requesturl;

	}

	/**
	 * Sorts the keys, skips sign and any blank key or value, and joins each key and value with no
	 * separators, then appends the secret and hashes with SHA-1. For example, {b=2, a=1, token=""}
	 * with secret S hashes "a1b2S". A caller parameter named like a common one replaces it here,
	 * because getFinalUrl merges the caller's map last.
	 */
	private static String getSign(Map<String, String> params, String secret) {
		Set<String> set = params.keySet();
		Iterator<String> iterator = set.iterator();
		List<String> keylist = new ArrayList<String>();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (key.equals("sign"))
				continue;
			keylist.add(key);
		}
		Collections.sort(keylist);
		StringBuilder query = new StringBuilder();
		for (String key : keylist) {
			String value = params.get(key);
			if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(value)) {
				query.append(key).append(value);
			}
		}
		query.append(secret);
		return SHA1(query.toString());
	}

	/**
	 * Hashes the platform default charset bytes of str, and returns an empty string if SHA-1 is
	 * unavailable.
	 */
	public static String SHA1(String str) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("SHA-1");
			digest.update(str.getBytes());
			byte messageDigest[] = digest.digest();
			return encodeHex(messageDigest);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String encodeHex(byte[] input) {
		return Hex.encodeHexString(input);
	}
}
