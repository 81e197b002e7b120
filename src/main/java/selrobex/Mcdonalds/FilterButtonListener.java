/*
 * Opens a multi-choice category filter dialog on Main once couponData has loaded. It wires the
 * dialog's choice, confirm, back and cancel buttons to listeners that read and change Main's
 * filter state through this object's activity field. Without couponData it only shows a toast.
 */
package selrobex.Mcdonalds;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import java.util.Collections;

class FilterButtonListener implements View.OnClickListener {

	FilterButtonListener(Main mainObj) {
		activity = mainObj;
	}

	@Override
	public void onClick(View v) {
		if (activity.couponData != null) {
			com.umeng.a.f.b(activity, "filter");
			// Every box starts unchecked and categoryIds is cleared, so each opening of the dialog
			// starts from an empty selection.
			boolean[] checked = new boolean[activity.categoryNames.size()];
			for (int i = 0; i < checked.length; ++i)
				checked[i] = false;
			activity.categoryIds.clear();
			// The list is sorted before the item array is built because FilterChoiceListener
			// stores clicked positions and FilterConfirmListener looks names up by those positions
			// in this same sorted list.
			Collections.sort(activity.categoryNames);
			new AlertDialog.Builder(activity).setTitle("请选中需要购买的食品：")
					.setMultiChoiceItems(
							activity.categoryNames.toArray(new CharSequence[activity.categoryNames
									.size()]), checked,
							new FilterChoiceListener(this))
					.setPositiveButton("确定", new FilterConfirmListener(this))
					.setNeutralButton("返回", new FilterBackListener(this)).setNegativeButton("取消筛选", new FilterCancelListener(this)).create().show();
		} else
			Toast.makeText(activity, "先要更新有效期、价格等数据", Toast.LENGTH_SHORT).show();
	}
	
	final Main activity;
}
