/*
 * Click handler that finishes the activity passed in, serving as a back button.
 */
package com.daldelor.free;

import android.app.Activity;
import android.view.View;

/** 帮助页的返回按钮：关闭页面 */
class HelpBackClickListener implements View.OnClickListener {
	Activity owner;

	HelpBackClickListener(Activity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.finish();
	}
}
