/*
 * Dialog button listener that cancels the dialog it is attached to, whichever button was pressed.
 */
package selrobex.Mcdonalds;

import android.content.DialogInterface;

/** 取消对话框 */
class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
	final MainTab owner;
	
	CancelDialogListener(MainTab owner)
	{
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which){
		dialog.cancel();	
	}
};
