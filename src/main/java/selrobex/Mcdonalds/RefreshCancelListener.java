package selrobex.Mcdonalds;

import android.content.DialogInterface;

class RefreshCancelListener implements DialogInterface.OnClickListener {

	RefreshCancelListener(Main.LoadCouponsTask paramLoadCouponsTask) {
		this.holder = paramLoadCouponsTask;
	}

	/**
	 * Closes the dialog; no refresh is started.
	 */
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}

	final Main.LoadCouponsTask holder;
}
