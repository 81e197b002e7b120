// Stand-in for the share SDK's settings object that UMSocialService.b() gives: it finds the
// sign-in handler waiting for an activity result. The stand-in signs in nowhere, so none waits.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.r;

public class SocialConfig {
	/** The handler for this request code: always null, no sign-in was started. */
	public r a(int requestCode) {
		return null;
	}
}
