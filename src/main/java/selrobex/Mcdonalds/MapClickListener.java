/*
 * Opens a map web page centred on the row's restaurant, labelled with the restaurant's name.
 */
package selrobex.Mcdonalds;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import selrobex.Mcdonalds.Entitys.Restaurant;

/** 打开地图窗口的点击事件 */
class MapClickListener implements View.OnClickListener {
	NearbyRestaurants.ShopAdapter owner;
	private final int position;

	MapClickListener(NearbyRestaurants.ShopAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	public void onClick(View v) {
		Restaurant s = owner.stores.get(position);
		// Parentheses are stripped from the name because the label itself is wrapped in
		// parentheses after the coordinates; z=15 sets the zoom level.
		String url =  "http://ditu.google.cn/maps?hl=zh&q=" + s.latitude + "," + s.longitude + "(" + s.name.replace("(", "").replace(")", "") + ")&z=15";
		Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		owner.restaurants.startActivity(intent);
	}
}
