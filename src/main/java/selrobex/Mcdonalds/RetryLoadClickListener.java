/*
 * Retry button on the splash screen: puts the UI back into its loading state and runs the startup
 * load again.
 */
package selrobex.Mcdonalds;

import android.view.View;

/** 重试加载数据的点击事件 */
class RetryLoadClickListener implements View.OnClickListener {
	Splash owner;
	
	RetryLoadClickListener(Splash owner) {
		this.owner = owner;
	}
	
	public void onClick(View v) {
		// 重新尝试加载
		owner.retryButton.setVisibility(View.GONE);
		owner.loadingBar.setVisibility(View.VISIBLE);
		owner.messageText.setText("数据加载中...");
		owner.freeAppStart.Run();
	}
}
