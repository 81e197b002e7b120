/*
 * Keeps the TaobaoAuth page's links inside its WebView, and finishes that activity once a link
 * starts with the string from owner.authSession.c().
 */
package com.daldelor.buy;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** TaobaoAuth 的授权页：页面在本 WebView 里打开，回到授权回调地址时关闭页面 */
class AuthWebViewClient extends WebViewClient {
	final TaobaoAuth owner;

	AuthWebViewClient(TaobaoAuth owner) {
		this.owner = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(owner.authSession.c()))
			owner.finish();
		else
			view.loadUrl(url);
		// Returning true tells WebView the load was handled here, so no outside app opens the
		// link.
		return true;
	}
}
