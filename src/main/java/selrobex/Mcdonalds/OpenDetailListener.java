package selrobex.Mcdonalds;

import android.content.Intent;
import android.view.View;

import selrobex.Mcdonalds.Entitys.FoodItem;

/** 打开大图窗口的点击事件 */
class OpenDetailListener implements View.OnClickListener {
	private final int position;
	Main.MainListHolder owner;
	
	OpenDetailListener(Main.MainListHolder holder, int position) {
		owner = holder;
		this.position = position;
	}
	
	/**
	 * Opens the viewer only if the image is in imageCache, else shows the download dialog. The index
	 * is sought in couponData.foods because the viewer starts on that list.
	 */
	public void onClick(View v) {
		// 打开大图窗口
		String imgFile = owner.main.shownItems.get(position).imageFileName();
		if (owner.main.imageCache.containsKey(imgFile)) {
			int index = -1;
			for (FoodItem c : owner.main.couponData.foods) {
				index++;
				if (c.imageFileName().equals(imgFile)) break;
			}
			Intent intent = new Intent();
			intent.setClass(owner.main, ViewImages.class);
			intent.putExtra("isOnly", false);
			intent.putExtra("index", index);
			owner.main.startActivity(intent);		
		} else {
			owner.main.selectDialog.show();
		}
	}
}
