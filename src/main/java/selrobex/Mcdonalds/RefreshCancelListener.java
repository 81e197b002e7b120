/*
 * Handles a dialog button for LoadCouponsTask and does nothing, so the dialog closes and no data
 * changes.
 */
package selrobex.Mcdonalds;

import android.content.DialogInterface;

class RefreshCancelListener implements DialogInterface.OnClickListener {

	RefreshCancelListener(Main.LoadCouponsTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}

	final Main.LoadCouponsTask owner;
}
