package selrobex.Mcdonalds;

import android.view.View;

class ResetClickListener implements View.OnClickListener
{
	final Main that;

	ResetClickListener(Main l)
	{
		that=l;
	}

	@Override
	public void onClick(View v)
	{
		that.loading = false;
		// Shows all coupons again and hides the filter bar.
		that.shownItems = that.couponData.foods;
		that.adapter.notifyDataSetChanged();
		that.filterText.setVisibility(View.GONE);
	}
}
