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
		that.isRefresh = false;
		// Shows all coupons again and hides the filter bar.
		that.displayList = that.appData.coupons;
		that.adapter.notifyDataSetChanged();
		that.filterBar.setVisibility(View.GONE);
	}
}
