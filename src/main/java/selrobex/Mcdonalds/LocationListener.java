/*
 * Receives a location fix and stores its coordinates on the nearby-restaurants screen. It shows
 * any cached store list for the city, falling back to the province cache. When a city is known it
 * starts a fresh load, then shows the address, stops the location client and clears the locating
 * flag. Cache files are named after the city or the province with a .dat suffix.
 */
package selrobex.Mcdonalds;

import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.daldelor.common.CommonUtil;

import selrobex.Mcdonalds.Entitys.StoreGroup;

/** 更新周围餐厅列表 */
class LocationListener implements BDLocationListener
{
	NearbyRestaurants owner;

	LocationListener(NearbyRestaurants owner) {
		this.owner = owner;
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		// 定位结束，显示地址，刷新附近餐厅列表
		owner.longitude = location.getLongitude();
		owner.latitude = location.getLatitude();
		// The radius is the fix's accuracy in metres, truncated to an int for the address label.
		int errorM = (int)location.getRadius();
		String city = location.getCity();
		
		// 先载入此城市的缓存
		owner.shopData = (StoreGroup)CommonUtil.ObjectFromFile(owner, city + ".dat");
		// The province cache is used when the city cache is missing or holds an empty list; a city
		// cache whose stores field is null is kept.
		String province = location.getProvince();
		// 如果此城市没有缓存餐厅，改用省级缓存
		if (owner.shopData == null || (owner.shopData.stores != null && owner.shopData.stores.size() == 0))
			owner.shopData = (StoreGroup)CommonUtil.ObjectFromFile(owner, province + ".dat");
		// 纬度异常的缓存不使用
		if ((owner.shopData != null && owner.shopData.stores != null 
				&& owner.shopData.stores.size() > 0 && owner.shopData.stores.get(0).latitude > 70))
			owner.shopData = null;
		// Only the first store's latitude is checked above; a cache that survives and has a store
		// list is shown before the network load starts.
		if (owner.shopData != null && owner.shopData.stores != null)
			owner.refreshShopList();
		// 如果有城市，就启动加载任务
		if (city != null) (owner.new ShopLoadTask()).execute(city, province);
		owner.gpsText.setText(location.getAddrStr() + "(误差" + errorM + "m)");
		owner.positionIcon.setVisibility(View.VISIBLE);
		owner.progressBar.setVisibility(View.GONE);
		// Stopping the client and clearing locating lets the retry button start a new fix.
		owner.locationClient.stop();
		owner.locating = false;
	}
}
