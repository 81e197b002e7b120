package selrobex.Mcdonalds;

import android.content.DialogInterface;

class ClearSelectionListener implements DialogInterface.OnClickListener
{
	final ViewSummaryListener h;

	ClearSelectionListener(ViewSummaryListener l)
	{
		h=l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		h.viewImages.selectedList.clear();
		// If the toggle was on, unchecking it returns to all coupons.
		h.viewImages.onlyCheckBox.setChecked(false);
	}
}
