/*
 * Keeps the screen's selectedItems in step with a row's checkbox and refreshes the summary after
 * each change.
 */
package selrobex.Mcdonalds;

import android.widget.CompoundButton;

import selrobex.Mcdonalds.Entitys.FoodItem;

/** 选中/取消选中某项的复选框点击事件 */
class ToggleSelectListener implements CompoundButton.OnCheckedChangeListener {	
	private final int position;
	Main.MainListHolder owner;
	ToggleSelectListener(Main.MainListHolder holder, int position) 
	{
		owner = holder;
		this.position = position;
	}
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
		FoodItem d = owner.main.shownItems.get(position);
		// The contains check keeps an item from being added twice when its box is checked again.
		if (isChecked){
			// 添加到选中列表中去
			if (!owner.main.selectedItems.contains(d))
				owner.main.selectedItems.add(owner.main.shownItems.get(position));
		} else {
			// 从选中列表中移除数据
			owner.main.selectedItems.remove(d);
		}
		// Runs for both adds and removes, including unchecking an item that was never in the list.
		owner.main.updateSummary();
	}
}
