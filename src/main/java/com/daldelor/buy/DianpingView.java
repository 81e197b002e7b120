/*
 * Shows one deal's mobile page in a WebView, tagged with a uid built from stored app data, and
 * keeps navigation around that deal. Link handling sends site home pages and unsupported links
 * back to the deal page. The back key skips history entries on the cps host and closes the screen
 * when none remain.
 */
package com.daldelor.buy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.daldelor.common.BackActivity;
import com.daldelor.common.CommonUtil;
import com.daldelor.common.NetworkState;
import com.daldelor.common.ProgressWebView;

public class DianpingView extends BackActivity {
	DianpingEntity entity;
	Button back;
	ProgressWebView webView;
	TextView title;
	String UID;
	String tuanUrl = "";
	NetworkState currNetworkState;

	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_dianping_view);
		super.onCreate(savedInstanceState);
		currNetworkState = CommonUtil.GetNetworkState(DianpingView.this);

		Intent intent = getIntent();
		entity = (DianpingEntity) intent.getParcelableExtra("Entity");

		// 跟登录绑定
		UID = CommonUtil.AppDataGet(DianpingView.this, "UID");
		// A UID other than "0" gets "l" and the app number appended; otherwise the stored TID
		// prefixed with "a" is used instead, giving "a" + TID + "l" + number.
		if(!"0".equals(UID))
			UID += "l" + CommonUtil.AppInt(DianpingView.this);
		else
			UID	= "a"+CommonUtil.AppDataGet(DianpingView.this, "TID") + "l" + CommonUtil.AppInt(DianpingView.this);
		tuanUrl = entity.deal_h5_url+"?uid="+UID;
		
		title = (TextView) findViewById(R.id.title);
		// The title shows price × 0.05 × 20, truncated, so 39.9 gives 39 coins.
		title.setText("返"+(int)(entity.current_price*0.05*20)+"金币");
		webView = (ProgressWebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		
		// 覆盖地址
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.v("WebView_Url", url);
				if (url.equalsIgnoreCase("http://m.dianping.com/tuan")||url.equalsIgnoreCase("http://m.dianping.com/")) {
					view.loadUrl(tuanUrl);
				} else if (url.startsWith("tel:")) {
					Intent myIntentDial = new Intent("android.intent.action.DIAL",	Uri.parse(url));
					startActivity(myIntentDial);
				} else if (url.startsWith("http") && !url.endsWith(".pbf")) { 
					view.loadUrl(url);
				} else {
					view.loadUrl(tuanUrl);
				}
				// Returning true means every link is handled here: home pages reload the deal,
				// tel: opens the dialer, http links not ending in .pbf load in place, and all
				// other links reload the deal.
				return true;
			}
		});
		webView.loadUrl(tuanUrl);
	}


	/** 
	 * 动作监测，在返回上一页面时，如果webView的上一页面是“推广商家网站”，则连续后退到无后退记录 
	 */ 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int steps = -1;
			WebBackForwardList history = webView.copyBackForwardList();
			// Walks back one entry at a time past entries on cps.dianping.com: with history [A,
			// cps, cps, current] it goes back three steps to A.
			while(webView.canGoBackOrForward(steps)) {
				WebHistoryItem item = history.getItemAtIndex(history.getCurrentIndex() + steps);
				if (!item.getUrl().contains("cps.dianping.com")) {
					webView.goBackOrForward(steps);
					return true;
				}
				steps--;
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
