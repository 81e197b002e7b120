// Stand-in for the share SDK's QQ sign-in handler (com.umeng.socialize.sso.i).
package com.umeng.socialize.sso;

import android.app.Activity;

public class i extends r {
	public i(Activity activity, String appId, String appKey) {
	}
}
