package selrobex.Mcdonalds;

import android.content.DialogInterface;

class FinishMainListener implements DialogInterface.OnClickListener
{
	final Main that;

	FinishMainListener(Main l)
	{
		that=l;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Finishes Main whichever button was pressed.
		that.finish();
	}
}
