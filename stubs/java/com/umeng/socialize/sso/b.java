// Stand-in for the share SDK's QZone sign-in handler (com.umeng.socialize.sso.b).
package com.umeng.socialize.sso;

import android.app.Activity;

public class b extends r {
	public b(Activity activity, String appId, String appKey) {
	}
}
