// Stand-in for the analytics SDK's entry class (com.umeng.a.f). It sends nothing; events are only
// logged, and there are no online parameters.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public class f {
	/** Switches the SDK's own reporting; nothing to switch here. */
	public static void e(boolean enabled) {
	}

	/** Fetches the online parameters; there are none. */
	public static void d(Context context) {
	}

	/** A screen comes to the front. */
	public static void b(Context context) {
	}

	/** A screen leaves the front. */
	public static void a(Context context) {
	}

	/** An event the app counts. */
	public static void b(Context context, String event) {
		Log.d("Analytics", event);
	}

	/** An online parameter: none is set, so always "". */
	public static String e(Context context, String key) {
		return "";
	}
}
