package selrobex.Mcdonalds;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.Collections;

class ShowImagesListener implements DialogInterface.OnClickListener
{
	final OrderSummaryListener h;

	ShowImagesListener(OrderSummaryListener l)
	{
		h=l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		com.umeng.a.f.b(h.main, "viewImages");
		// Sorts Main's selectedItems in place, so Main keeps this order afterwards.
		Collections.sort(h.main.selectedItems, new FoodCodeComparator(this));
		Intent intent=new Intent();
		intent.setClass(h.main, ViewImages.class);
		intent.putExtra("isOnly", true);
		h.main.startActivity(intent);
	}
}
