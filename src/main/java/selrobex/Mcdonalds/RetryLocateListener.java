/*
 * Starts locating again on tap, unless a fix is already in progress as flagged by locating.
 */
package selrobex.Mcdonalds;

import android.view.View;

/** 重试定位事件 */
class RetryLocateListener implements View.OnClickListener {
	NearbyRestaurants owner;
	RetryLocateListener(NearbyRestaurants owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		if (!owner.locating) owner.startLocating();
	}
};
