// Stand-in for the open-platform sign-in client (com.taobao.top.android.c): it gives the
// authorization page for the app key and its callback URL, and never signs in, so it holds no
// tokens.
package com.taobao.top.android;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;

public class c {
	private static final String CALLBACK = "https://auth.top-open.example/callback";

	private final String appKey;

	private c(String appKey) {
		this.appKey = appKey;
	}

	/** The client for this app key. */
	public static c a(String appKey) {
		return new c(appKey);
	}

	/** The authorization page; when done it returns to the callback URL c(). */
	public String a() {
		return "https://auth.top-open.example/authorize?response_type=token&client_id=" + Uri.encode(appKey)
				+ "&redirect_uri=" + Uri.encode(CALLBACK);
	}

	/** The callback URL the authorization page returns to. */
	public String c() {
		return CALLBACK;
	}

	/** The access tokens held: none. */
	public Map<String, String> d() {
		return Collections.emptyMap();
	}
}
