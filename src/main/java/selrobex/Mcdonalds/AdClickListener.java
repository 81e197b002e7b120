/*
 * Click handler that closes the UmengAppnetwork activity it was built with, whichever view was
 * clicked.
 */
package selrobex.Mcdonalds;

import android.view.View;

/** 返回按钮，关闭页面 */
class AdClickListener implements View.OnClickListener {
	UmengAppnetwork owner;
	AdClickListener(UmengAppnetwork owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.finish();
	}
}
