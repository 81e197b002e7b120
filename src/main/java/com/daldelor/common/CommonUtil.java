/*
 * Static helpers shared across screens: network type, private-file object storage, string values
 * in SharedPreferences, manifest meta-data and version lookups, hashing, device identifiers, and
 * bitmap and stream utilities. Several lookups swallow failures and return "", null or 0 instead
 * of throwing, so callers must test for those values, while the hash and encoding helpers rethrow
 * as RuntimeException. The default AppData preferences file is shared state: getIMEI keeps
 * DeviceID there, and other screens keep keys such as OpenGuide, TID and UID in it.
 */
package com.daldelor.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CommonUtil {
	/** 优惠券有效期的日期格式 */
	public final static SimpleDateFormat DateCHFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
	/**
	 * Formats timestamps as zero-padded year-month-day and 24-hour time; RefreshListView uses it
	 * for its last-updated text.
	 */
	public final static SimpleDateFormat DateTime0Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	/**
	 * Name of the preferences file used by the shorter AppDataGet and AppDataSave overloads.
	 */
	private final static String AppDataName = "AppData";

	/**
	 * Checks in order: no active or no connected network gives None, Wi-Fi gives Wifi, a
	 * connection whose extra info contains "wap" in any case gives Wap, and anything else gives
	 * Mobile. For example an extra of "MyWAP" lowercases to "mywap" and yields Wap.
	 */
	public static NetworkState GetNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) return NetworkState.None;
		if (info.getType() == ConnectivityManager.TYPE_WIFI) return NetworkState.Wifi;
		String extra = info.getExtraInfo();
		if (extra != null && extra.toLowerCase(Locale.US).contains("wap")) return NetworkState.Wap;
		return NetworkState.Mobile;
	}

	/**
	 * Writes obj with Java serialization to an app-private file and replaces any earlier content;
	 * failures are only printed, so the caller cannot tell that a write failed.
	 */
	public static void ObjectToFile(Object obj, Context context, String name) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
			out.writeObject(obj);
			out.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns null for a missing file, a corrupt stream or an unknown class, so null covers both
	 * "nothing saved" and "read failed"; callers cast the result.
	 */
	public static Object ObjectFromFile(Context context, String name) {
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(name));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception ex) {
			return null;
		}
	}

	public static String AppDataGet(Context context, String key) {
		return AppDataGet(context, AppDataName, key);
	}

	public static String AppDataGet(Context context, String prefsName, String key) {
		// A key never saved reads as "" and not null, so callers test with equals("").
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void AppDataSave(Context context, String key, String value) {
		AppDataSave(context, AppDataName, key, value);
	}

	public static void AppDataSave(Context context, String prefsName, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously and returns only after the value is on disk.
		editor.commit();
	}

	/** 读取 AndroidManifest 里 application 的 meta-data */
	public static String MetaDataGet(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Values go through String.valueOf, so integer meta-data such as 12 comes back as
			// "12"; a missing key or a failed lookup gives "".
			if (ai.metaData != null && ai.metaData.get(key) != null) return String.valueOf(ai.metaData.get(key));
		} catch (Exception ex) {
		}
		return "";
	}

	public static String AppChannel(Context context) {
		return MetaDataGet(context, "AppChannel");
	}

	public static int AppInt(Context context) {
		try {
			// A missing AppInt comes back as "", which fails parsing and gives 0, as does any
			// non-integer text.
			return Integer.parseInt(MetaDataGet(context, "AppInt"));
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	public static String AppVer(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Any lookup failure returns "" instead of throwing.
			return pi.versionName;
		} catch (Exception ex) {
			return "";
		}
	}

	public static boolean IsSDCardAvailable() {
		// True only for a read-write mount; a read-only mount reports a different state.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean IsFolderExists(String path) {
		File file = new File(path);
		// True when the path already exists, even as a plain file, or mkdirs created it with any
		// missing parents; false means it could not be created.
		return file.exists() || file.mkdirs();
	}

	public static String MD5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			// Lowercase hex with two digits per byte, so the 16-byte MD5 digest becomes 32
			// characters.
			for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public static String MD5(String text) {
		try {
			// Hashes the UTF-8 bytes, so non-ASCII text hashes the same whatever the device's
			// default charset; a null text throws NullPointerException.
			return MD5(text.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException ex) {
			throw new RuntimeException(ex);
		}
	}

	public static String join(Object[] items, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			// The separator goes only between items: {"a", "b", "c"} with "," gives "a,b,c", an
			// empty array gives "", and null items print as "null".
			if (i > 0) sb.append(separator);
			sb.append(items[i]);
		}
		return sb.toString();
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 5 dip at density 1.5 gives 7.5
		// + 0.5 = 8 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 设备上已安装的应用包名 */
	public static ArrayList<String> deviceAppList(Context context) {
		ArrayList<String> list = new ArrayList<String>();
		// Flag 0 asks only for basic package info; the list holds just package names, in the order
		// returned.
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo pi : packages) list.add(pi.packageName);
		return list;
	}

	public static String convertStreamToString(InputStream in, String charset) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
		// Closes the caller's stream once it is fully read. Bytes are decoded only at the end, so
		// a multi-byte character split across two 4096-byte reads stays intact.
		in.close();
		return out.toString(charset);
	}

	public static boolean isNumeric(String text) {
		// Needs at least one ASCII digit and nothing else: "007" is true, "" and "-1" are false,
		// and a null text throws.
		return text.matches("[0-9]+");
	}

	public static String getIMEI(Context context) {
		String id = null;
		try {
			// Any failure here, such as a missing permission or no telephony service, leaves id
			// null and falls through to the stored identifier.
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception ex) {
		}
		if (id == null || id.equals("")) {
			// 没有 IMEI 的设备：用本机生成并保存的标识
			id = AppDataGet(context, "DeviceID");
			if (id.equals("")) {
				// A random UUID without dashes, 32 hex characters, is made once and kept in
				// AppData, so later calls return the same value.
				id = UUID.randomUUID().toString().replace("-", "");
				AppDataSave(context, "DeviceID", id);
			}
		}
		return id;
	}

	public static String getLocalMacAddress(Context context) {
		try {
			WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
			// Returns "" rather than null when Wi-Fi info or its MAC address is unavailable.
			return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
		} catch (Exception ex) {
			return "";
		}
	}

	/** 把 JSON 参数对象放进提交给服务器的表单 */
	public static String JsonKeyData(String json) {
		try {
			// The whole JSON text is encoded as a single form field named json: {"a":1} becomes
			// json=%7B%22a%22%3A1%7D.
			return "json=" + URLEncoder.encode(json, "UTF-8");
		} catch (java.io.UnsupportedEncodingException ex) {
			throw new RuntimeException(ex);
		}
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
		// Builds a new ARGB_8888 bitmap the same size as the input and leaves the input unchanged.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// The rounded rectangle must be drawn first: SRC_IN keeps source pixels only where that
		// shape is opaque, so the corners outside the radius stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
