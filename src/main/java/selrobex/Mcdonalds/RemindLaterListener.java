package selrobex.Mcdonalds;

import android.content.DialogInterface;

/**
 * Unlike NoRemindListener, nothing is saved under "couponk".
 */
class RemindLaterListener implements DialogInterface.OnClickListener
{
	final Main that;

	RemindLaterListener(Main l)
	{
		that=l;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		com.umeng.a.f.b(that, "肯德基-下次提醒");
	}
}
