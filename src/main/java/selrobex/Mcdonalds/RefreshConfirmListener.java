package selrobex.Mcdonalds;

import android.content.DialogInterface;

import selrobex.Mcdonalds.Entitys.FoodItem;

class RefreshConfirmListener implements DialogInterface.OnClickListener {

	RefreshConfirmListener(Main.LoadCouponsTask holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Copies item by item, so downloadItems is its own list holding the same FoodItem
		// objects.
		holder.main.downloadItems.clear();
		for (FoodItem foodItem : holder.main.couponData.foods) {
			holder.main.downloadItems.add(foodItem);
		}
		holder.main.imageTask = holder.main.new DataLoadTask();
		// Each confirm replaces imageTask with a new DataLoadTask.
		holder.main.imageTask.execute(new Integer[] { Integer.valueOf(1) });
	}

	final Main.LoadCouponsTask holder;
}
