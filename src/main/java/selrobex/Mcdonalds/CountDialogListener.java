/*
 * Opens a single-choice quantity dialog for one list row, with the item's current count
 * preselected. The tapped view is passed on so the chosen count can be written into its label.
 */
package selrobex.Mcdonalds;

import android.app.AlertDialog;
import android.view.View;

import selrobex.Mcdonalds.Entitys.FoodItem;

/** 显示份数选择对话框的点击事件 */
class CountDialogListener implements View.OnClickListener {
	private final int position;
	Main.MainListHolder owner;

	CountDialogListener(Main.MainListHolder holder, int position) 
	{
		owner = holder;
		this.position = position;
	}
	
	/**
	 * sortOrder - 1 turns the stored 1-based count into the dialog's zero-based checked index; a
	 * sortOrder of 0 gives -1, which preselects nothing.
	 */
	public void onClick(final View v) {
		// 选择购买份数
		AlertDialog.Builder ab = new AlertDialog.Builder(owner.main).setTitle("请选择需要购买的份数：")
		.setSingleChoiceItems(owner.main.quantityLabels, ((FoodItem)owner.main.adapter.getItem(position)).sortOrder - 1, 
			new CountChoiceListener(this, v, position)
			);
			ab.create().show();
	}	
}
