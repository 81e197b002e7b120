package selrobex.Mcdonalds;

import com.daldelor.common.RefreshListView;

class RefreshListener implements RefreshListView.OnRefreshListener
{
	final Main that;

	RefreshListener(Main l)
	{
		that=l;
	}
	
	@Override
	public void onRefresh() {
		that.loading=true;
		// loading is set first. A new LoadCouponsTask is needed each time, since an AsyncTask
		// executes only once.
		that.new LoadCouponsTask().execute(new String[0]);
	}
}
