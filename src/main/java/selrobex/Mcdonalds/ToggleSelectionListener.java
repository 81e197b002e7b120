package selrobex.Mcdonalds;

import android.graphics.BitmapFactory;
import android.widget.CompoundButton;
import android.widget.Toast;

class ToggleSelectionListener implements CompoundButton.OnCheckedChangeListener
{
	final ViewImages that;

	ToggleSelectionListener(ViewImages l)
	{
		that=l;
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// With nothing selected, only-mode is refused. Unchecking re-enters this listener with
		// false and restores the full list.
		if(isChecked&&that.selectedList.size()==0)
		{
			Toast.makeText(that, "还没有选中呢？！", Toast.LENGTH_SHORT).show();
			that.onlyCheckBox.setChecked(false);
			return;
		}
		that.onlyMode=isChecked;
		if(that.onlyMode)
			that.displayList=that.selectedList;
		else
			that.displayList=that.appData.foods;
		that.index=0;
		that.selectCurrent();
		that.switcher.setImageDrawable(that.rotateBitmap(BitmapFactory.decodeFile(ImageUtils.STORAGE_DIR+that.currentCoupon.imageFileName())));
		that.refreshInfo();
	}
}
