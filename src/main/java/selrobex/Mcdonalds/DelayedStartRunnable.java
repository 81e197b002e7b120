/*
 * Runs after the splash delay: opens the main tab screen, then finishes the splash activity.
 */
package selrobex.Mcdonalds;

import android.content.Intent;

/** 启动主选项卡窗口 */
class DelayedStartRunnable implements Runnable {
	StartupNotify owner;
	DelayedStartRunnable(StartupNotify owner) {
		this.owner = owner;
	}
	
	public void run() {
		Intent i = new Intent(owner.owner, MainTab.class);
		owner.owner.startActivity(i);
		owner.owner.finish();
	}
};
