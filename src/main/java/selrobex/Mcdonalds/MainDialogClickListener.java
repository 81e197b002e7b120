package selrobex.Mcdonalds;

import android.content.DialogInterface;
import android.widget.Toast;

import com.daldelor.common.NetworkState;

import java.io.File;

import selrobex.Mcdonalds.Entitys.FoodItem;

class MainDialogClickListener implements DialogInterface.OnClickListener
{
	final Main that;

	MainDialogClickListener(Main l)
	{
		that=l;
		
	}

	@Override
	public void onClick(DialogInterface arg0, int item)
	{
		// Every option needs a network, so this is checked first.
		if (NetworkState.None == that.networkState)
		{
			Toast.makeText(that, "无可用的网络连接", Toast.LENGTH_SHORT).show();
			return;
		}
		// Without couponData, only option 2, the update, may run, because both download options read
		// coupon data.
		if (that.couponData == null && item != 2)//更新方式肯定可以用
		{
			Toast.makeText(that, "先要更新有效期、价格等数据", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (item)
		{
		case 0:// 下载选中的优惠券
				// 没有选择
			if (that.selectedItems.size() == 0)
			{
				Toast.makeText(that, "请先选择需要下载的优惠券", Toast.LENGTH_SHORT).show();
				return;
			}
			// downloadItems is rebuilt each time. With skipDownloaded, coupons whose image file
			// exists are left out.
			that.downloadItems.clear();
			//过滤已下载的图片
			for (FoodItem coupon : that.selectedItems)
			{
				if (that.skipDownloaded)
				{
					if (!new File(ImageUtils.STORAGE_DIR + coupon.imageFileName()).exists())
						that.downloadItems.add(coupon);
				}
				else
					that.downloadItems.add(coupon);
			}
			// If every file is already on disk, no task starts, but the adapter is still
			// refreshed.
			if (that.downloadItems.size() == 0)
			{
				Toast.makeText(that, "您选择的优惠券都已经下载过了！", Toast.LENGTH_SHORT).show();
				if (that.adapter != null)
					that.adapter.notifyDataSetChanged();
				return;
			}
			// A fresh DataLoadTask each time, since an AsyncTask runs once; it receives the chosen
			// option.
			that.imageTask = that.new DataLoadTask();
			that.imageTask.execute(new Integer[] { 0 });
			break;
		case 1:// all
			// Same filter, applied to every coupon in couponData.
			that.downloadItems.clear();
			for (FoodItem coupon : that.couponData.foods)
			{
				if (that.skipDownloaded)
				{
					if (!new File(ImageUtils.STORAGE_DIR + coupon.imageFileName()).exists())
						that.downloadItems.add(coupon);
				}
				else
					that.downloadItems.add(coupon);
			}
			if (that.downloadItems.size() == 0)
			{
				Toast.makeText(that, "优惠券都已经下载过了！", Toast.LENGTH_SHORT).show();
				if (that.adapter != null)
					that.adapter.notifyDataSetChanged();
				return;
			}
			that.imageTask = that.new DataLoadTask();
			that.imageTask.execute(new Integer[] { 1 });
			break;
		case 2:// update
			that.loading = true;
			that.new LoadCouponsTask().execute(new String[] { "" });
			break;
		}
	}
}
