package selrobex.Mcdonalds;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** 打电话按钮的点击事件 */
class CallClickListener implements View.OnClickListener {
	NearbyRestaurants.ShopAdapter owner;
	private final int position;

	CallClickListener(NearbyRestaurants.ShopAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}
	
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in. position indexes the
	 * adapter's stores, the list the row shows.
	 */
	public void onClick(View v) {
		Uri uri = Uri.parse("tel:" + owner.stores.get(position).phone);
		Intent intent=new Intent(Intent.ACTION_DIAL, uri);
		owner.restaurants.startActivity(intent);
	}
}
