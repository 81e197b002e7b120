package selrobex.Mcdonalds;

import android.content.DialogInterface;

class ExitDialogListener2 implements DialogInterface.OnClickListener
{
	final Main that;

	ExitDialogListener2(Main l)
	{
		that=l;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Finishes Main whichever button was pressed.
		that.finish();
	}
}
