/*
 * Handles a pick in the quantity dialog. It writes the count to the tapped label and to the list
 * item's sortOrder, then refreshes the order summary and closes the dialog.
 */
package selrobex.Mcdonalds;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import selrobex.Mcdonalds.Entitys.FoodItem;

/** 选择购买份数 */
class CountChoiceListener implements DialogInterface.OnClickListener {
	private final View v;
	private final int position;
	CountDialogListener owner;
	
	CountChoiceListener(CountDialogListener listener, View v, int position) {
		owner = listener;
		this.v = v;
		this.position = position;
	}
	
	public void onClick(DialogInterface dialog, int which){
		((TextView)v).setText((which + 1) + "份"); 
		((FoodItem)owner.owner.main.adapter.getItem(position)).sortOrder = which + 1;
		owner.owner.main.updateSummary();
		dialog.cancel();
	}
}
