package selrobex.Mcdonalds;

import com.daldelor.common.RefreshListView;

class RefreshListener implements RefreshListView.OnRefreshListener
{
	final Main main;

	RefreshListener(Main main)
	{
		this.main=main;
	}
	
	@Override
	public void onRefresh() {
		main.refreshing=true;
		// refreshing is set first. A new LoadCouponsTask is needed each time, since an AsyncTask
		// executes only once.
		main.new LoadCouponsTask().execute(new String[0]);
	}
}
