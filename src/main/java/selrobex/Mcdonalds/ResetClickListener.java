/*
 * Clears a filter: it shows all of couponData's foods again, refreshes the adapter, hides
 * filterText and sets refreshing to false.
 */
package selrobex.Mcdonalds;

import android.view.View;

class ResetClickListener implements View.OnClickListener
{
	final Main main;

	ResetClickListener(Main main)
	{
		this.main=main;
	}

	@Override
	public void onClick(View v)
	{
		main.refreshing = false;
		main.shownItems = main.couponData.foods;
		main.adapter.notifyDataSetChanged();
		main.filterText.setVisibility(View.GONE);
	}
}
