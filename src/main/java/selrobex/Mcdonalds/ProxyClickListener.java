/*
 * Forwards a click to Main's filterButton, so this view reruns whatever handles that button's
 * clicks.
 */
package selrobex.Mcdonalds;

import android.view.View;

class ProxyClickListener implements View.OnClickListener {

	ProxyClickListener(Main mainObj) {
		activity = mainObj;
	}

	@Override
	public void onClick(View v) {
		activity.filterButton.performClick();
	}
	
	final Main activity;
}
