/*
 * Click handler that ends the ViewImages screen by calling finish on it.
 */
package selrobex.Mcdonalds;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
	final ViewImages viewImages;

	FinishClickListener(ViewImages viewImages)
	{
		this.viewImages = viewImages;
	}

	@Override
	public void onClick(View arg0)
	{
		viewImages.finish();
	}
}
