/*
 * Callback for the startup load. On success it opens the main tabs once the splash has been
 * visible for at least splashDelay. On failure it shows the message together with a retry button.
 */
package selrobex.Mcdonalds;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.daldelor.free.Service.FreeAppStart;

/** 启动加载的回调 */
class StartupNotify implements FreeAppStart.Notify {
	Splash owner;
	
	StartupNotify(Splash owner){
		this.owner = owner;
	}

	@Override
	public void success() {
		owner.endTime = System.currentTimeMillis();
		long passTime = owner.endTime - owner.startTime;
		// Example: with a splashDelay of 2000 and 500 ms already elapsed, the start is posted 1500
		// ms later.
		if (passTime > owner.splashDelay) {
			Intent i = new Intent(owner, MainTab.class);
			owner.startActivity(i);
			owner.finish();
		} else {
			new Handler().postDelayed(new DelayedStartRunnable(this), owner.splashDelay - passTime);
		}		
	}

	@Override
	public void failed(String result) {
		// Any message that contains the network hint is replaced with a friendlier first-run
		// message.
		if (result.contains("需要打开网络")) 
			result = "亲，首次运行需要打开网络才能使用！";
		// 加载失败
		owner.retryButton.setVisibility(View.VISIBLE);
		owner.loadingBar.setVisibility(View.GONE);
		owner.messageText.setText(result);				
	}
}
