/*
 * Handles the filter dialog's neutral back button; it does nothing, so the dialog closes and the
 * current filter is left unchanged.
 */
package selrobex.Mcdonalds;

import android.content.DialogInterface;

class FilterBackListener implements DialogInterface.OnClickListener {

	FilterBackListener(FilterButtonListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}

	final FilterButtonListener parent;
}
