/*
 * Dialog button handler whose only action is calling com.umeng.a.f.b with a fixed label; nothing
 * is saved.
 */
package selrobex.Mcdonalds;

import android.content.DialogInterface;

class RemindLaterListener implements DialogInterface.OnClickListener
{
	final Main main;

	RemindLaterListener(Main main)
	{
		this.main=main;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		com.umeng.a.f.b(main, "肯德基-下次提醒");
	}
}
