/*
 * Help screen that loads a remote help page into a progress web view when the device has any
 * network connection, and otherwise shows an alert dialog whose button goes to a DialogOkListener
 * bound to this activity. The back button and the web view client both get this activity, so they
 * can act on it.
 */
package com.daldelor.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.widget.Button;

import com.daldelor.common.CommonUtil;
import com.daldelor.common.NetworkState;
import com.daldelor.common.ProgressWebView;

public class Help extends Activity {
	Button backButton;
	NetworkState networkState;
	ProgressWebView webView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        
        networkState = CommonUtil.GetNetworkState(this);
        
        backButton = (Button) findViewById(R.id.btBack);
        backButton.setOnClickListener(new HelpBackClickListener(this));
        
        webView = (ProgressWebView) findViewById(R.id.webView);
        // Passing true clears the disk cache as well, so the help page is fetched again instead of
        // served from an earlier visit.
        webView.clearCache(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Scripts on the help page run and may open new windows without a user tap.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        webView.setWebViewClient(new HelpWebViewClient(this));
        
        networkState = CommonUtil.GetNetworkState(this);
        // Any state other than NetworkState.None counts as connected.
        if(networkState != NetworkState.None){
        	webView.loadUrl("http://f.example/help.htm");
        }else{
        	new AlertDialog.Builder(this).setMessage("\u8bf7\u6253\u5f00\u60a8\u7684\u7f51\u7edc\uff0c\u624d\u80fd\u8bbf\u95ee\u5e2e\u52a9\uff01")
        	.setPositiveButton("\u77e5\u9053\u4e86", new DialogOkListener(this))
        	.show();
        }
    }
}
