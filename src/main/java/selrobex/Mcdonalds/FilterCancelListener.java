package selrobex.Mcdonalds;

import android.content.DialogInterface;
import android.view.View;

class FilterCancelListener implements DialogInterface.OnClickListener {

	FilterCancelListener(FilterButtonListener paramFilterButtonListener) {
		this.parent = paramFilterButtonListener;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// The full snapshot list is shown again.
		parent.activity.filtering = false;
		// The snapshot cannot be null here, because the dialog opens only after that check.
		parent.activity.displayedFoods = parent.activity.menuSnapshot.foods;
		parent.activity.adapter.notifyDataSetChanged();
		parent.activity.filterBar.setVisibility(View.GONE);
		
	}

	final FilterButtonListener parent;
}
