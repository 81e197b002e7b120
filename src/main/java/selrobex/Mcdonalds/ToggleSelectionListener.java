/*
 * Switches ViewImages between showing only the selected coupons and showing all foods. Checking is
 * refused while the selection is empty. Otherwise it resets index to 0, selects the current
 * coupon, and loads its image from STORAGE_DIR before refreshing the info.
 */
package selrobex.Mcdonalds;

import android.graphics.BitmapFactory;
import android.widget.CompoundButton;
import android.widget.Toast;

class ToggleSelectionListener implements CompoundButton.OnCheckedChangeListener
{
	final ViewImages viewImages;

	ToggleSelectionListener(ViewImages viewImages)
	{
		this.viewImages=viewImages;
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if(isChecked&&viewImages.selectedList.size()==0)
		{
			Toast.makeText(viewImages, "还没有选中呢？！", Toast.LENGTH_SHORT).show();
			viewImages.onlyCheckBox.setChecked(false);
			return;
		}
		viewImages.onlyMode=isChecked;
		if(viewImages.onlyMode)
			viewImages.displayList=viewImages.selectedList;
		else
			viewImages.displayList=viewImages.appData.foods;
		viewImages.index=0;
		viewImages.selectCurrent();
		viewImages.switcher.setImageDrawable(viewImages.rotateBitmap(BitmapFactory.decodeFile(ImageUtils.STORAGE_DIR+viewImages.currentCoupon.imageFileName())));
		viewImages.refreshInfo();
	}
}
