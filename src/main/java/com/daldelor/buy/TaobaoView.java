/*
 * Shows one shopping page in a JavaScript-enabled WebView, opened with the "url" and "title"
 * extras from the list screen. Ordinary links load inside the same view. Client-app links go to
 * the installed app, or produce a notice when it is missing, and links to one sale path are
 * dropped. The back key walks the history past redirect and app-link entries and closes the screen
 * when none is left.
 */
package com.daldelor.buy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.daldelor.common.BackActivity;
import com.daldelor.common.CommonUtil;
import com.daldelor.common.NetworkState;
import com.daldelor.common.ProgressWebView;

import org.apache.http.client.CookieStore;

public class TaobaoView extends BackActivity {
	String urlString, titleString, click_url;
	TextView title;
	String queryID = "";
	String queryTitle;
	ProgressWebView webView;
	Button btBack;
	CookieStore cookieStore;

	NetworkState currNetworkState;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_taobao_view);
		super.onCreate(savedInstanceState);

		currNetworkState = CommonUtil.GetNetworkState(this);

		title = (TextView) findViewById(R.id.title);
		titleString = getIntent().getStringExtra("title");
		// A missing or empty title falls back to a fixed default.
		if (titleString == null || titleString.equals(""))
			titleString = "购物返金币";

		title.setText(titleString);

		urlString = getIntent().getStringExtra("url");
		webView = (ProgressWebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("WebView_Url", url);
				// Any URL containing the app scheme is handed to the installed client as a view
				// intent; without the client a notice is shown and nothing loads.
				if (url.contains("taobao://"))
				{
					if (CommonUtil.deviceAppList(TaobaoView.this).contains("com.taobao.taobao")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} else {
						new AlertDialog.Builder(TaobaoView.this)
								.setMessage("需要先安装淘宝客户端才能打开，请先安装淘宝客户端或直接通过网页购买！")
								.setPositiveButton("知道了", null)
								.create().show();
					}
				} else if (!url.contains("m.taobao.com/channel/act/sale"))
					view.loadUrl(url);

				// Returning true for every URL means the WebView never navigates on its own; each
				// load happens only through the loadUrl call above.
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
		});

		webView.loadUrl(urlString);
	}

	// 返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// The header title is reset to the title passed in on every back press.
			title.setText(titleString); // 内置浏览器处于激活状态时，处理后退

			WebBackForwardList currentList = webView.copyBackForwardList();
			// 获取前一个页面URL,如果返回false则无前一个页面
			int i = -1;
			// Walks back one history entry at a time, skipping click-redirect and app-scheme
			// pages. Say the history is A, then a redirect, then B, with B current: i = -1 hits
			// the redirect, and i = -2 reaches A, so goBackOrForward(-2) lands on A.
			while (webView.canGoBackOrForward(i)) {
				String backurl = currentList.getItemAtIndex(
						currentList.getCurrentIndex() + i).getUrl();
				if (!backurl.contains("s.click.taobao.com")
						&& !backurl.contains("taobao://")
						&& !backurl.contains("itaobao://")) {
					webView.goBackOrForward(i);
					return true;
				}
				i--;
			}

			// There is no usable earlier page, so back closes the screen instead.
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
