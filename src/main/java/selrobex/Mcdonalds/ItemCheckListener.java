/*
 * Keeps ViewImages' selectedList in step with the item checkbox for currentCoupon: it is added
 * once on check and removed on uncheck, then the info display is refreshed.
 */
package selrobex.Mcdonalds;

import android.widget.CompoundButton;

class ItemCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final ViewImages viewImages;

	ItemCheckListener(ViewImages viewImages)
	{
		this.viewImages=viewImages;
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if(isChecked)
		{
			// The contains check prevents duplicate entries for one coupon.
			if(!viewImages.selectedList.contains(viewImages.currentCoupon))
				viewImages.selectedList.add(viewImages.currentCoupon);
		}
		else
			viewImages.selectedList.remove(viewImages.currentCoupon);
		if(viewImages.onlyMode&&viewImages.selectedList.size()==0)
			viewImages.onlyCheckBox.setChecked(false);
		viewImages.refreshInfo();
	}
}
