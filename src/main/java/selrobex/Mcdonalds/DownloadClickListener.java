/*
 * Dialog button handler that calls com.umeng.a.f.b with a label, then passes DownloadService the
 * URL stored under "couponk" in the entity's DownUrl, along with fixed arguments.
 */
package selrobex.Mcdonalds;

import android.content.DialogInterface;

import com.daldelor.common.DownloadService;
import com.daldelor.free.TaskDataEntity;

class DownloadClickListener implements DialogInterface.OnClickListener
{
	final Main main;
	/**
	 * Source of the download URL, fixed when the listener is built.
	 */
	private final TaskDataEntity entity;

	DownloadClickListener(Main main, TaskDataEntity entity)
	{
		this.main=main;
		this.entity = entity;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		com.umeng.a.f.b(main, "肯德基-下载");
		DownloadService.downNewFile(entity.DownUrl.get("couponk"),2009,"示例应用-肯德基优惠券完美版");
	}
}
