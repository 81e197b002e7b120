// Stand-in for the share SDK's WeChat handler (com.umeng.socialize.weixin.a.a_2).
package com.umeng.socialize.weixin.a;

import android.content.Context;

import com.umeng.socialize.sso.r;

public class a_2 extends r {
	public a_2(Context context, String appId, String appSecret) {
	}

	/** True: share to WeChat Moments instead of a chat. */
	public void d(boolean toCircle) {
	}
}
