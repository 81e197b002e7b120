/*
 * Holds the external-storage folders for cached images and builds signed query strings for a
 * group-buying open API.
 */
package com.daldelor.buy;

import android.os.Environment;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class BuyTools {
	public final static String TaobaoImagePath = Environment.getExternalStorageDirectory().getPath() + "/daldelor/taobao/";
	public final static String DianpingImagePath = Environment.getExternalStorageDirectory().getPath() + "/daldelor/dianping/";

	/** 团购开放接口的签名查询串：appkey、参数及 sign（appKey + 按键排序的键值 + secret 的 SHA-1，大写十六进制） */
	public static String getQueryString(String appKey, String secret, Map<String, String> params) {
		// TreeMap sorts the parameters by key, so the signature and the query list them in the
		// same order; a null key would throw.
		Map<String, String> sorted = new TreeMap<String, String>(params);
		StringBuilder sign = new StringBuilder(appKey);
		StringBuilder query = new StringBuilder("appkey=").append(appKey);
		try {
			for (Map.Entry<String, String> entry : sorted.entrySet()) {
				// The signature uses raw values while the query uses URL-encoded ones: for {city:
				// "a b"} the sign input gets "citya b" and the query gets "&city=a+b".
				sign.append(entry.getKey()).append(entry.getValue());
				query.append('&').append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			sign.append(secret);
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(sign.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02X", b & 0xff));
			query.append("&sign=").append(hex);
		} catch (Exception ex) {
			// Encoding and algorithm exceptions are rethrown unchecked, so callers need no try
			// block.
			throw new RuntimeException(ex);
		}
		return query.toString();
	}
}
