/*
 * Opens the main tab screen and finishes the splash activity, so pressing back does not return to
 * it.
 */
package selrobex.Mcdonalds;

import android.content.Intent;

/** 主选项卡窗口启动 */
class StartMainRunnable implements Runnable {
	Splash owner;
	
	StartMainRunnable(Splash owner) {
		this.owner = owner;
	}
	
	public void run() {
		Intent i = new Intent(owner, MainTab.class);
		owner.startActivity(i);
		owner.finish();
	}
}
