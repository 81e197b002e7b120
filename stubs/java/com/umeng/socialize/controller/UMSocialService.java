// Stand-in for the share SDK's UMSocialService (com.umeng.socialize.controller): sharing hands the
// share text to Android's share sheet; the per-platform contents and links are not used.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocialConfig;
import com.umeng.socialize.bean.g;
import com.umeng.socialize.media.ShareContent;

public class UMSocialService {
	private final SocialConfig config = new SocialConfig();
	private String text;

	/** The share text. */
	public void a(String text) {
		this.text = text;
	}

	/** A platform's link; not used by the stand-in. */
	public void a(g platform, String url) {
	}

	/** A platform's share content; not used by the stand-in. */
	public void a(ShareContent content) {
	}

	/** Opens the share sheet with the share text. */
	public void a(Activity activity, boolean forceDialog) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(send, "分享"));
	}

	public SocialConfig b() {
		return config;
	}
}
