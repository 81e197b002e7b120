/*
 * Shares currentCoupon's downloaded image from STORAGE_DIR through an ACTION_SEND chooser whose
 * title includes the coupon code; if the file is missing, a toast is shown instead.
 */
package selrobex.Mcdonalds;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import selrobex.Mcdonalds.Entitys.FoodItem;

//分享图片，并没有把信息粘贴上去就是了
class ShareClickListener implements View.OnClickListener
{
	final ViewImages viewImages;

	ShareClickListener(ViewImages viewImages)
	{
		this.viewImages=viewImages;
	}

	@Override
	public void onClick(View v)
	{
		FoodItem item=viewImages.currentCoupon;
		try
		{
			// A null currentCoupon does nothing. Any exception while building or starting the
			// intent is swallowed, so a failed share shows no message.
			if(item!=null)
			{
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				File file = new File(ImageUtils.STORAGE_DIR + viewImages.currentCoupon.imageFileName());
				if (file.exists())
				{
					sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					// The MIME type is always image/jpeg, whatever the file holds.
					sharingIntent.setType("image/jpeg");
					viewImages.startActivity(Intent.createChooser(sharingIntent, "分享麦当劳优惠券"+viewImages.currentCoupon.code+"到..."));
				}
				else
					Toast.makeText(viewImages, "请先下载该优惠券！", Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e)
		{}
	}
}
