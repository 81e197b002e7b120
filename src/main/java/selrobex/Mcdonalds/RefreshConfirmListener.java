package selrobex.Mcdonalds;

import android.content.DialogInterface;

import selrobex.Mcdonalds.Entitys.FoodItem;

class RefreshConfirmListener implements DialogInterface.OnClickListener {

	RefreshConfirmListener(Main.LoadCouponsTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Copies item by item, so downloadItems is its own list holding the same FoodItem
		// objects.
		owner.main.downloadItems.clear();
		for (FoodItem foodItem : owner.main.couponData.foods) {
			owner.main.downloadItems.add(foodItem);
		}
		owner.main.imageTask = owner.main.new DataLoadTask();
		// Each confirm replaces imageTask with a new DataLoadTask.
		owner.main.imageTask.execute(new Integer[] { Integer.valueOf(1) });
	}

	final Main.LoadCouponsTask owner;
}
