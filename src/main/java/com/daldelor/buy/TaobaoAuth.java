/*
 * Activity that, on creation, loads the page from authSession.a() into the web view only when the
 * key set of authSession.d() is empty, and otherwise finishes at once without showing anything.
 */
package com.daldelor.buy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.daldelor.common.CommonUtil;
import com.taobao.top.android.c;

public class TaobaoAuth extends Activity {
    c authSession;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The session is built from the value CommonUtil.MetaDataGet gives for "mtop_key", before
    	// super.onCreate, so it exists before any view or listener here uses it.
    	authSession = c.a(CommonUtil.MetaDataGet(this, "mtop_key"));
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobao_auth);
        Button back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new BackClickListener(this));
        
        WebView webView = (WebView) findViewById(R.id.webView);
    	webView.setWebViewClient(new AuthWebViewClient(this));
    	if(authSession.d().keySet().size() == 0){
    		//没有认证过，进行认证操作
    		webView.loadUrl(authSession.a());
    	}else{
    		//认证过，直接关闭
    		finish();
    	}
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }
}
