/*
 * Stores the chosen row as currentCoupon's quantity in sortOrder, where row 0 means 1. It then
 * refreshes ViewImages and closes the single-choice dialog, which item clicks do not close on
 * their own.
 */
package selrobex.Mcdonalds;

import android.content.DialogInterface;

class QuantityChoiceListener implements android.content.DialogInterface.OnClickListener
{	
	final QuantityClickListener owner;

	QuantityChoiceListener(QuantityClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.viewImages.currentCoupon.sortOrder=which+1;
		owner.viewImages.refreshInfo();
		dialog.cancel();
	}
}
