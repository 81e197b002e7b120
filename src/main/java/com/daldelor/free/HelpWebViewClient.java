/*
 * Loads every clicked URL in the same WebView and returns true, so the link is never handed to
 * another app.
 */
package com.daldelor.free;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 帮助页的链接在页面内打开 */
class HelpWebViewClient extends WebViewClient {
	Activity owner;

	HelpWebViewClient(Activity owner) {
		this.owner = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
