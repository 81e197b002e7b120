/*
 * Dialog button handler that saves "1" under the key "couponk" through CommonUtil.AppDataSave,
 * then calls com.umeng.a.f.b with a label.
 */
package selrobex.Mcdonalds;

import android.content.DialogInterface;

import com.daldelor.common.CommonUtil;

class NoRemindListener implements DialogInterface.OnClickListener
{
	final Main main;

	NoRemindListener(Main main)
	{
		this.main=main;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		CommonUtil.AppDataSave(main, "couponk", "1");
		com.umeng.a.f.b(main, "肯德基-不提醒");
	}
}
