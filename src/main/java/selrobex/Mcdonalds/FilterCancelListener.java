/*
 * Clears the filter from the dialog's negative button: it marks Main unfiltered, shows every food
 * in couponData again, refreshes the adapter and hides the filter label.
 */
package selrobex.Mcdonalds;

import android.content.DialogInterface;
import android.view.View;

class FilterCancelListener implements DialogInterface.OnClickListener {

	FilterCancelListener(FilterButtonListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		parent.activity.filtered = false;
		parent.activity.shownItems = parent.activity.couponData.foods;
		parent.activity.adapter.notifyDataSetChanged();
		parent.activity.filterText.setVisibility(View.GONE);
		
	}

	final FilterButtonListener parent;
}
