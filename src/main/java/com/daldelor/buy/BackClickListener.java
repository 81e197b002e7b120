/*
 * Click handler that finishes whatever activity it was given, so any view wired to it works as a
 * back button.
 */
package com.daldelor.buy;

import android.app.Activity;
import android.view.View;

/** TaobaoAuth 的返回按钮：关闭页面 */
class BackClickListener implements View.OnClickListener {
	final Activity owner;

	BackClickListener(Activity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.finish();
	}
}
