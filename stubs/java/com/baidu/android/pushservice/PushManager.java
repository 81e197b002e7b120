// Stand-in for the push SDK's PushManager (com.baidu.android.pushservice); it receives no pushes
// and only logs the calls.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
		Log.d("PushManager", "startWork " + apiKey);
	}

	public static void setTags(Context context, List<String> tags) {
		Log.d("PushManager", "setTags " + tags);
	}
}
