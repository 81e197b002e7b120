/*
 * Close button handler for the selection summary dialog; onClick is empty, so pressing it only
 * dismisses the dialog.
 */
package selrobex.Mcdonalds;

import android.content.DialogInterface;

class CloseSummaryListener implements DialogInterface.OnClickListener
{
	final ViewSummaryListener owner;

	CloseSummaryListener(ViewSummaryListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{}
}
