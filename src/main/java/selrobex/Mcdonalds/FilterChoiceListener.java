package selrobex.Mcdonalds;

import android.content.DialogInterface;

class FilterChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

	FilterChoiceListener(FilterButtonListener paramFilterButtonListener) {
		this.parent = paramFilterButtonListener;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt,
			boolean paramBoolean) {
		// Boxing picks removal by value, not by list position.
		if (paramBoolean) {
			// Keeps the checked label indexes in the order they were ticked.
			parent.activity.categoryIds.add(Integer.valueOf(paramInt));
		} else {
			parent.activity.categoryIds.remove(Integer.valueOf(paramInt));
		}
	}

	final FilterButtonListener parent;
}
