package selrobex.Mcdonalds;

import android.content.DialogInterface;

import com.daldelor.common.CommonUtil;

class NoRemindListener implements DialogInterface.OnClickListener
{
	final Main that;

	NoRemindListener(Main l)
	{
		that=l;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Saves "1" under key "couponk" before the second call.
		CommonUtil.AppDataSave(that, "couponk", "1");
		com.umeng.a.f.b(that, "肯德基-不提醒");
	}
}
