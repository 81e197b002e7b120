/*
 * Opens a single-choice dialog over ViewImages' countLabels; the choice goes to
 * QuantityChoiceListener.
 */
package selrobex.Mcdonalds;

import android.app.AlertDialog;
import android.view.View;

class QuantityClickListener implements View.OnClickListener
{
	final ViewImages viewImages;

	QuantityClickListener(ViewImages viewImages)
	{
		this.viewImages=viewImages;
	}

	@Override
	public void onClick(View v)
	{

		AlertDialog.Builder builder=new AlertDialog.Builder(viewImages);
		builder.setTitle("请选择需要购买的份数：");
		// Subtracting 1 from sortOrder maps the quantity to its row, so quantity 3 preselects row
		// 2.
		builder.setSingleChoiceItems(viewImages.countLabels, viewImages.currentCoupon.sortOrder-1, new QuantityChoiceListener(this));
		builder.create().show();
	}
}
