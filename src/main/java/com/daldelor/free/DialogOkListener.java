/*
 * Dialog button handler that finishes the given activity, whichever button was pressed.
 */
package com.daldelor.free;

import android.app.Activity;
import android.content.DialogInterface;

/** 没有网络的提示框的按钮：关闭页面 */
class DialogOkListener implements DialogInterface.OnClickListener {
	Activity owner;

	DialogOkListener(Activity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.finish();
	}
}
