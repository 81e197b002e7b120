/*
 * Neutral-button handler for the order summary dialog; its onClick is empty, so the button only
 * dismisses the dialog.
 */
package selrobex.Mcdonalds;

import android.content.DialogInterface;

class BackListener implements DialogInterface.OnClickListener
{
	final OrderSummaryListener owner;

	BackListener(OrderSummaryListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{}
}
