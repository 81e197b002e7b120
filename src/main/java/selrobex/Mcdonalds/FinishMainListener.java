/*
 * Dialog click listener that holds one Main activity and closes it when the dialog is answered.
 */
package selrobex.Mcdonalds;

import android.content.DialogInterface;

class FinishMainListener implements DialogInterface.OnClickListener
{
	final Main main;

	FinishMainListener(Main main)
	{
		this.main=main;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Finishes Main whichever button was pressed.
		main.finish();
	}
}
