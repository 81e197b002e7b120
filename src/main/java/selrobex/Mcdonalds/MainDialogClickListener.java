package selrobex.Mcdonalds;

import android.content.DialogInterface;
import android.widget.Toast;

import com.daldelor.common.NetworkState;

import java.io.File;

import selrobex.Mcdonalds.Entitys.FoodItem;

class MainDialogClickListener implements DialogInterface.OnClickListener
{
	final Main main;

	MainDialogClickListener(Main main)
	{
		this.main=main;
		
	}

	@Override
	public void onClick(DialogInterface arg0, int item)
	{
		// Every option needs a network, so this is checked first.
		if (NetworkState.None == main.networkState)
		{
			Toast.makeText(main, "无可用的网络连接", Toast.LENGTH_SHORT).show();
			return;
		}
		// Without couponData, only option 2, the update, may run, because both download options read
		// coupon data.
		if (main.couponData == null && item != 2)//更新方式肯定可以用
		{
			Toast.makeText(main, "先要更新有效期、价格等数据", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (item)
		{
		case 0:// 下载选中的优惠券
				// 没有选择
			if (main.selectedItems.size() == 0)
			{
				Toast.makeText(main, "请先选择需要下载的优惠券", Toast.LENGTH_SHORT).show();
				return;
			}
			// downloadItems is rebuilt each time. With skipDownloaded, coupons whose image file
			// exists are left out.
			main.downloadItems.clear();
			//过滤已下载的图片
			for (FoodItem coupon : main.selectedItems)
			{
				if (main.skipDownloaded)
				{
					if (!new File(ImageUtils.STORAGE_DIR + coupon.imageFileName()).exists())
						main.downloadItems.add(coupon);
				}
				else
					main.downloadItems.add(coupon);
			}
			// If every file is already on disk, no task starts, but the adapter is still
			// refreshed.
			if (main.downloadItems.size() == 0)
			{
				Toast.makeText(main, "您选择的优惠券都已经下载过了！", Toast.LENGTH_SHORT).show();
				if (main.adapter != null)
					main.adapter.notifyDataSetChanged();
				return;
			}
			// A fresh DataLoadTask each time, since an AsyncTask runs once; it receives the chosen
			// option.
			main.imageTask = main.new DataLoadTask();
			main.imageTask.execute(new Integer[] { 0 });
			break;
		case 1:// all
			// Same filter, applied to every coupon in couponData.
			main.downloadItems.clear();
			for (FoodItem coupon : main.couponData.foods)
			{
				if (main.skipDownloaded)
				{
					if (!new File(ImageUtils.STORAGE_DIR + coupon.imageFileName()).exists())
						main.downloadItems.add(coupon);
				}
				else
					main.downloadItems.add(coupon);
			}
			if (main.downloadItems.size() == 0)
			{
				Toast.makeText(main, "优惠券都已经下载过了！", Toast.LENGTH_SHORT).show();
				if (main.adapter != null)
					main.adapter.notifyDataSetChanged();
				return;
			}
			main.imageTask = main.new DataLoadTask();
			main.imageTask.execute(new Integer[] { 1 });
			break;
		case 2:// update
			main.refreshing = true;
			main.new LoadCouponsTask().execute(new String[] { "" });
			break;
		}
	}
}
