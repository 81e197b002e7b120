/*
 * Opens the intent's "url" extra with JavaScript on, under a heading taken from the "title" extra.
 */
package com.daldelor.common;

import android.os.Bundle;
import android.webkit.WebViewClient;
import android.widget.TextView;

/** 内置浏览器：显示 extra "title"，打开 extra "url"，链接在本页内打开。 */
public class WebBrowser extends BackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so BackActivity can find btBack.
		setContentView(R.layout.webbrowser);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
		ProgressWebView webView = (ProgressWebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
