/*
 * Shows search results for the intent's "key" extra by loading a mobile search page in a
 * ProgressWebView with JavaScript enabled.
 */
package com.daldelor.buy;

import android.os.Bundle;
import android.webkit.WebViewClient;

import com.daldelor.common.BackActivity;
import com.daldelor.common.ProgressWebView;

import java.net.URLEncoder;

/** 淘宝搜索结果：用淘宝手机版搜索页显示关键字 key 的结果 */
public class TaobaoList extends BackActivity {
	ProgressWebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_taobao_list);
		super.onCreate(savedInstanceState);

		String key = getIntent().getStringExtra("key");
		webView = (ProgressWebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps tapped links in this view instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		try {
			// A missing key becomes an empty search, and URL-encoding turns "a b" into "a+b".
			webView.loadUrl("http://s.m.taobao.com/h5?q=" + URLEncoder.encode(key == null ? "" : key, "UTF-8"));
		} catch (Exception ex) {
		}
	}
}
