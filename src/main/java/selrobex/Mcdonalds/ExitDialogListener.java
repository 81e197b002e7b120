/*
 * Confirm button of the exit dialog: any click finishes the owning MainTab activity.
 */
package selrobex.Mcdonalds;

import android.content.DialogInterface;

/** 确认退出程序的对话框的点击事件 */
class ExitDialogListener implements DialogInterface.OnClickListener {
	MainTab owner;
	ExitDialogListener(MainTab tab) 
	{
		owner = tab;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		owner.finish();
	}
}
