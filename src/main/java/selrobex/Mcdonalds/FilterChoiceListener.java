/*
 * Keeps Main.categoryIds in step with the dialog's checkboxes, storing each checked position in
 * the sorted categoryNames list.
 */
package selrobex.Mcdonalds;

import android.content.DialogInterface;

class FilterChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

	FilterChoiceListener(FilterButtonListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which,
			boolean isChecked) {
		if (isChecked) {
			parent.activity.categoryIds.add(Integer.valueOf(which));
		} else {
			// Integer.valueOf makes this remove the matching object rather than the element at
			// index which.
			parent.activity.categoryIds.remove(Integer.valueOf(which));
		}
	}

	final FilterButtonListener parent;
}
