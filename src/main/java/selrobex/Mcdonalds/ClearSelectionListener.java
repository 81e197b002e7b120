/*
 * Clear button handler for the selection summary dialog; it empties ViewImages' selectedList and
 * unchecks onlyCheckBox.
 */
package selrobex.Mcdonalds;

import android.content.DialogInterface;

class ClearSelectionListener implements DialogInterface.OnClickListener
{
	final ViewSummaryListener owner;

	ClearSelectionListener(ViewSummaryListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.viewImages.selectedList.clear();
		owner.viewImages.onlyCheckBox.setChecked(false);
	}
}
