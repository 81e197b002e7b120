package selrobex.Mcdonalds;

import android.content.DialogInterface;

class QuantityChoiceListener implements android.content.DialogInterface.OnClickListener
{	
	final QuantityClickListener h;

	QuantityChoiceListener(QuantityClickListener l)
	{
		h = l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Choice index 0 means quantity 1.
		h.viewImages.currentCoupon.sortOrder=which+1;
		h.viewImages.refreshInfo();
		dialog.cancel();
	}
}
