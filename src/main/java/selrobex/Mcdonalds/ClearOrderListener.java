/*
 * Clear button handler for the order summary dialog. It empties Main's selectedItems, then
 * refreshes the list adapter and the summary so both reflect the empty order.
 */
package selrobex.Mcdonalds;

import android.content.DialogInterface;

class ClearOrderListener implements DialogInterface.OnClickListener
{
	final OrderSummaryListener owner;

	ClearOrderListener(OrderSummaryListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.main.selectedItems.clear();
		owner.main.adapter.notifyDataSetChanged();
		owner.main.updateSummary();
	}
}
