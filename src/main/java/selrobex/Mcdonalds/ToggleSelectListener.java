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
	
	/**
	 * The contains check keeps an item from being added twice; totals refresh either way.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
		FoodItem d = owner.main.foodList.get(position);
		if (isChecked){
			// 添加到选中列表中去
			if (!owner.main.selectedList.contains(d))
				owner.main.selectedList.add(owner.main.foodList.get(position));
		} else {
			// 从选中列表中移除数据
			owner.main.selectedList.remove(d);
		}
		owner.main.refreshInfo();
	}
}
