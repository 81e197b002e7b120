package selrobex.Mcdonalds;

import android.content.DialogInterface;

/**
 * No action; the alert dialog dismisses itself on any button.
 */
class CloseSummaryListener implements DialogInterface.OnClickListener
{
	final ViewSummaryListener h;

	CloseSummaryListener(ViewSummaryListener l)
	{
		h=l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{}
}
