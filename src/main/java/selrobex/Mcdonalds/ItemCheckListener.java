package selrobex.Mcdonalds;

import android.widget.CompoundButton;

class ItemCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final ViewImages that;

	ItemCheckListener(ViewImages l)
	{
		that=l;
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if(isChecked)
		{
			// The contains check keeps selectedList free of duplicates.
			if(!that.selectedList.contains(that.currentCoupon))
				that.selectedList.add(that.currentCoupon);
		}
		else
			that.selectedList.remove(that.currentCoupon);
		// Emptying the list leaves only-mode.
		if(that.onlyMode&&that.selectedList.size()==0)
			that.onlyCheckBox.setChecked(false);
		that.refreshInfo();
	}
}
