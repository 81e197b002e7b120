/*
 * Dialog button handler that sorts Main's selected items with FoodCodeComparator, then starts
 * ViewImages from Main with the boolean extra isOnly set to true.
 */
package selrobex.Mcdonalds;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.Collections;

class ShowImagesListener implements DialogInterface.OnClickListener
{
	final OrderSummaryListener owner;

	ShowImagesListener(OrderSummaryListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		com.umeng.a.f.b(owner.main, "viewImages");
		// Sorts Main's selectedItems in place, so Main keeps this order afterwards.
		Collections.sort(owner.main.selectedItems, new FoodCodeComparator(this));
		Intent intent=new Intent();
		intent.setClass(owner.main, ViewImages.class);
		intent.putExtra("isOnly", true);
		owner.main.startActivity(intent);
	}
}
