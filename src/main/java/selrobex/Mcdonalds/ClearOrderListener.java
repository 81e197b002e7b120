package selrobex.Mcdonalds;

import android.content.DialogInterface;

class ClearOrderListener implements DialogInterface.OnClickListener
{
	final OrderSummaryListener h;

	ClearOrderListener(OrderSummaryListener l)
	{
		h=l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		h.main.selectedItems.clear();
		// Refresh and summary update follow the clear so the list and totals show nothing
		// selected.
		h.main.adapter.notifyDataSetChanged();
		h.main.updateSummary();
	}
}
