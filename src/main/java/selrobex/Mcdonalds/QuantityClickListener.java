package selrobex.Mcdonalds;

import android.app.AlertDialog;
import android.view.View;

class QuantityClickListener implements View.OnClickListener
{
	final ViewImages that;

	QuantityClickListener(ViewImages l)
	{
		that=l;
	}

	@Override
	public void onClick(View v)
	{

		AlertDialog.Builder builder=new AlertDialog.Builder(that);
		builder.setTitle("请选择需要购买的份数：");
		// sortOrder is the 1-based quantity; sortOrder-1 must index countLabels.
		builder.setSingleChoiceItems(that.countLabels, that.currentCoupon.sortOrder-1, new QuantityChoiceListener(this));
		builder.create().show();
	}
}
