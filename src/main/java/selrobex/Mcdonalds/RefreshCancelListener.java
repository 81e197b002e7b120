package selrobex.Mcdonalds;

import android.content.DialogInterface;

class RefreshCancelListener implements DialogInterface.OnClickListener {

	RefreshCancelListener(Main.LoadCouponsTask holder) {
		this.holder = holder;
	}

	/**
	 * Closes the dialog; no refresh is started.
	 */
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}

	final Main.LoadCouponsTask holder;
}
