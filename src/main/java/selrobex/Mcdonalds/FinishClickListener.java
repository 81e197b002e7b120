package selrobex.Mcdonalds;

import android.view.View;

/**
 * Finishes ViewImages directly, without any confirmation.
 */
class FinishClickListener implements View.OnClickListener
{
	final ViewImages f;

	FinishClickListener(ViewImages l)
	{
		f = l;
	}

	@Override
	public void onClick(View arg0)
	{
		f.finish();
	}
}
