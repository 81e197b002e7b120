/*
 * Locates the device, downloads store data for the located area and lists the stores nearest
 * first. startLocating configures and starts the location client, which has one registered
 * listener. ShopLoadTask fetches a city's stores in the background, tries a mirror host when the
 * primary request throws, and falls back to the province. parseShops writes into the shared
 * shopData and caches it to a file. Back on the UI thread, onShopsFetched calls refreshShopList,
 * which recomputes distances from longitude and latitude, sorts the stores and binds or refreshes
 * the single ShopAdapter.
 */
package selrobex.Mcdonalds;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.daldelor.common.BackActivity;
import com.daldelor.common.CommonUtil;
import com.daldelor.common.NetworkState;
import com.daldelor.common.RefreshListView;
import com.daldelor.common.WebContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import selrobex.Mcdonalds.Entitys.ItemStatus;
import selrobex.Mcdonalds.Entitys.Restaurant;
import selrobex.Mcdonalds.Entitys.StoreComparator;
import selrobex.Mcdonalds.Entitys.StoreGroup;

public class NearbyRestaurants extends BackActivity {
	
	StoreGroup shopData;
	ShopAdapter adapter;
	RefreshListView listView;
	NetworkState networkState;
	double longitude ;
	double latitude ;
	ProgressBar progressBar;
	ImageView positionIcon;
	TextView gpsText;
	Button refreshButton;
	LocationClient locationClient;
	boolean locating;
	ProgressDialog loadingDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.nearbyrestaurants);
		super.onCreate(savedInstanceState);
		bindViews();
		// startLocating runs after bindViews because it writes to gpsText, positionIcon and
		// progressBar, which bindViews looks up.
		startLocating();
	}
	private void bindViews() {
		listView = (RefreshListView)findViewById(R.id.lvRoundrestlist);
		RelativeLayout footer = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.my_exchange_file, null);
		listView.addFooterView(footer);
			
		positionIcon = (ImageView)findViewById(R.id.positionCurrent);
		progressBar = (ProgressBar)findViewById(R.id.positionProgress);
		gpsText = (TextView)findViewById(R.id.tvGps);
		refreshButton = (Button)findViewById(R.id.positionRefresh);
		refreshButton.setOnClickListener(new RetryLocateListener(this));
		
	}
	
	final void startLocating() {
		// The network state sampled here is reused later by fetchShops for its no-network check
		// and its Wap flag; with no network nothing starts and the screen text stays unchanged.
		networkState = CommonUtil.GetNetworkState(this);
		if (networkState != NetworkState.None) {
			if(locationClient == null) {
				locationClient = new LocationClient( this );
				// One listener for the client: a retry must not add another, and with it another shop load per fix.
				locationClient.registerLocationListener(new LocationListener(this));
			}
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);				//打开gps
			option.setAddrType("all");				//返回的定位结果包含地址信息
			option.setCoorType("bd09ll");			//返回的定位结果是百度经纬度
			option.setScanSpan(5000);				//设置发起定位请求的间隔时间为5000ms
			option.disableCache(true);				//禁止启用缓存定位
			locationClient.setLocOption(option);
			locationClient.start();		//调用此方法开始定位
			locationClient.requestLocation(); //主动定位
			
			locating = true;
			gpsText.setText("正在获取当前位置...");
			positionIcon.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A fix that has not come yet would otherwise keep the client running for this closed screen.
		if (locationClient != null) locationClient.stop();
	}
	
	class ShopLoadTask extends AsyncTask<String,Integer,ItemStatus>{
		@Override
		protected ItemStatus doInBackground(String... params) {
			return fetchShops(params);
		}
		@Override
		protected void onPostExecute(ItemStatus result) {
			onShopsFetched(result);
		}
		/**
		 * params[0] is the city and params[1] the province, which may be null. The city is tried
		 * on the primary host, then on the mirror. The province is tried only when the city
		 * yielded no stores. In the result, failed is set on failure, and note holds the raw
		 * reply or a message.
		 */
		protected ItemStatus fetchShops(String... params)
		{
			ItemStatus itemStatus = new ItemStatus();
			
			//优先使用主服务器
			String city = params[0];
			// params needs at least two entries, and city is used outside any try, so a null city
			// throws instead of setting failed.
			String province = params[1];
			if(networkState != NetworkState.None) 
			{
				// For example, city "上海市" on a first load gives "?c=上海"; once shopData exists, its
				// title from the last reply's UpdateTime is appended encoded as "&t=…".
				String url = "http://a.coupon-host.example/Mcdonald/GetShop?c=" + city.replace("市", "") + (shopData==null?"":"&t=" + Uri.encode(shopData.title));
				try {
					String json = WebContent.getInstance().Get(url,"utf-8", networkState == NetworkState.Wap);
					itemStatus.note = json;
					// An empty reply from the primary host leaves failed false without parsing.
					// An empty reply from the mirror marks failure.
					if (!json.equals("")) {
						parseShops(city, json);
					}
				} catch (Exception e) {
					//使用备用服务器更新
					try {
						// The mirror is tried only when the primary request throws, not when the
						// primary returns an empty reply.
						String url_b= "http://b.mirror-host.example/Mcdonald/GetShop?c=" + city.replace("市", "") + (shopData==null?"":"&t=" + Uri.encode(shopData.title));
						String json = WebContent.getInstance().Get(url_b,"utf-8", networkState == NetworkState.Wap);
						itemStatus.note = json;
						if (!json.equals("")) {
							parseShops(city, json);
						}else {
							itemStatus.failed = true;
						}
					} catch (Exception e1) {
						itemStatus.failed = true;
						itemStatus.note = "从服务器获取数据失败，请重试！";	//无法获取数据
					}
				}
				//再获取当前省份的
				if(province != null && (shopData == null || shopData.stores == null || shopData.stores.size() ==0))
				{
					// Reached only when the city step leaves no stores, including on a first load
					// that failed, so a list kept from an earlier load skips the province even if
					// this city request failed; for example "江苏省" gives "?c=江苏&p=1".
					url = "http://a.region-host.example/Mcdonald/GetShop?c=" + province.replace("省", "") + "&p=1" + (shopData==null?"":"&t=" + Uri.encode(shopData.title));

					try {
						String json = WebContent.getInstance().Get(url,"utf-8", networkState == NetworkState.Wap);
						// note is overwritten here, so after both steps it holds the last reply or
						// message.
						itemStatus.note = json;
						if (!json.equals("")) {
							parseShops(province, json);
						}
					}catch (Exception e) {
						//使用备用服务器更新
						try {
							String url_b= "http://b.mirror-host.example/Mcdonald/GetShop?c=" + province.replace("省", "") + "&p=1" + (shopData==null?"":"&t=" + Uri.encode(shopData.title));
							String json = WebContent.getInstance().Get(url_b,"utf-8", networkState == NetworkState.Wap);
							itemStatus.note = json;
							if (!json.equals("")) {
								parseShops(province, json);
							}else {
								itemStatus.failed = true;
							}
						} catch (Exception e1) {
							itemStatus.failed = true;
							itemStatus.note = "从服务器获取数据失败，请重试！";	//无法获取数据
						}
					}
				}
			}else {
				// Without a network no request is made, and onShopsFetched leaves the current list
				// as it is.
				itemStatus.failed = true;
				itemStatus.note = "无法确认您的链接方式，请重新设置";	//未链接网络
			}
			
			return itemStatus;
		}
		protected void onShopsFetched(ItemStatus result) {
			// On failure the shown list stays as it was; the loading dialog is dismissed either
			// way.
			if (!result.failed) {
				refreshShopList();
			}
			// dismiss is guarded because the task can finish after this screen has closed; any
			// exception from it is ignored.
			if (loadingDialog != null) {
				try {
					loadingDialog.dismiss();
				} catch (Exception ex) {
				}
			}
		}
		@Override
		protected void onPreExecute() {
			// The dialog appears only before the first adapter exists, so later loads refresh
			// without it; it is cancelable, but cancelling does not stop the task.
			if (adapter == null) {
				if (loadingDialog == null) {
					loadingDialog = ProgressDialog.show(NearbyRestaurants.this, "","加载数据，请稍候...",true,true);
				}else {
					loadingDialog.show();
				}
			}
		}
		
		/**
		 * Each call replaces the stores list and saves the group as region + ".dat", e.g. "上海市.dat".
		 * A parse failure keeps the new title and the stores read so far, and nothing is saved.
		 */
		private void parseShops(String region,String json)
		{
			try {
				// Missing keys get defaults from the opt getters: "" for strings, 0 for ints,
				// false for booleans and NaN for doubles.
				JSONObject jsonObj=new JSONObject(json);
				if(shopData == null)
				{
					shopData = new StoreGroup();
				}
				shopData.title = jsonObj.optString("UpdateTime");
				
				shopData.stores = new ArrayList<Restaurant>();			//定义列表
				JSONArray jsonArray = jsonObj.optJSONArray("Shops");	//取出分店
				for (int i = 0; i < jsonArray.length(); i++) {
					Restaurant shop=new Restaurant();					//shop是限定了一家的对象
					JSONObject shopObj=jsonArray.getJSONObject(i);
					shop.id = shopObj.optString("id");
					shop.type = shopObj.optInt("t");
					shop.name = shopObj.optString("n");
					shop.price = shopObj.optString("p");
					
					shop.city = shopObj.optString("c");
					shop.count = shopObj.optInt("cn");
					shop.rating = shopObj.optString("r");
					shop.address = shopObj.optString("a");
					
					shop.phone = shopObj.optString("tel");
					shop.open24h = shopObj.optBoolean("Is24");
					shop.hasCar = shopObj.optBoolean("IsCar");
					shop.hasCafe = shopObj.optBoolean("IsCafe");
					shop.hasCheck = shopObj.optBoolean("IsCheck");
					shop.longitude = shopObj.optDouble("x");
					shop.latitude = shopObj.optDouble("y");
					shopData.stores.add(shop);
				}
				// updatedAt is set only after every store has parsed, just before the group is
				// saved.
				shopData.updatedAt = new Date();
				CommonUtil.ObjectToFile(shopData, NearbyRestaurants.this, region+".dat");
			} catch (Exception ex) {
			}
		}
	}
	/**
	 * 更新列表，重新排序，按照座标换算距离
	 */
	final void refreshShopList(){
		// A zero longitude or latitude counts as no fix yet, so stores are neither re-measured nor
		// re-sorted until one arrives.
		if(longitude != 0 && latitude != 0.0 && shopData != null && shopData.stores != null)
		{
			//更新距离，重新排序
			for(Restaurant shop:shopData.stores){
				// This placeholder remains when getDistance throws, and formatDistance shows it as
				// "100000.0km".
				shop.distance = 99999999;
				try {
					shop.distance = ImageUtils.getDistance(latitude, longitude, shop.latitude, shop.longitude);
				} catch (Exception ex) {
				}
			}
			Collections.sort(shopData.stores,new StoreComparator());
		}
		
		// The adapter is built once and shows the list handed to it here on the UI thread, so a
		// list that parseShops replaces or fills in the background shows only from here on.
		if(shopData != null && shopData.stores != null) {
			// The first call creates the adapter, which picks up shopData.stores when it is built;
			// later calls hand over the current list and notify.
			if(adapter != null){
				adapter.stores = shopData.stores;
				adapter.notifyDataSetChanged();
			}else {
				adapter = new ShopAdapter(this);
				listView.setAdapter(adapter);
			}
		}
	}
	
	/**
	 * Holds a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class ShopViewHolder {
		TextView nameText;
        TextView addressText;
        TextView phoneText;
        
        ImageView icon24h;
        ImageView carIcon;
        ImageView cafeIcon;
        Button callButton;
        Button mapButton;
        TextView distanceText;
	}
	/**
	 * 计算距离显示的转换器
	 */
	private String formatDistance(double distance)
	{
		String format ="";
		// Math.rint rounds half to even, and the double is printed with its fraction: 456.6 gives
		// "457.0m" and 999.6 gives "1000.0m", while 1234 gives rint(12.34)/10 = "1.2km", and so
		// does 1250, since rint(12.5) is 12.0.
		if(distance < 1000)
			format  = Math.rint(distance)+"m";
		else
			format = Math.rint(distance/100)/10 + "km";
		return format;
	}
	class ShopAdapter extends BaseAdapter{	
		private LayoutInflater inflater;
		private Restaurant currentShop;
		NearbyRestaurants restaurants = NearbyRestaurants.this;
		/**
		 * Read when the adapter is constructed, so shopData must already exist; refreshShopList
		 * builds the adapter only when it does, and reassigns this field on later loads.
		 */
		ArrayList<Restaurant> stores = shopData.stores;
		public ShopAdapter(Context context) {
			super();
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return stores.size();
		}
		@Override
		public Object getItem(int position) {
			return stores.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShopViewHolder holder;
            if (convertView == null) {
            	convertView = inflater.inflate(R.layout.nearbyrestaurants_item, null);
                holder = new ShopViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);                
                holder.phoneText = (TextView)convertView.findViewById(R.id.tv_phone);
                
                holder.icon24h = (ImageView)convertView.findViewById(R.id.iv24hours);
                holder.carIcon = (ImageView)convertView.findViewById(R.id.ivDls);
                holder.cafeIcon = (ImageView)convertView.findViewById(R.id.ivCafe);
                
                holder.callButton = (Button)convertView.findViewById(R.id.btn_call);
                holder.mapButton = (Button)convertView.findViewById(R.id.btn_tomap);
                holder.distanceText = (TextView)convertView.findViewById(R.id.tvDistance);
                
                convertView.setTag(holder);
            } else {
                holder = (ShopViewHolder) convertView.getTag();
            }
            // currentShop is shared across calls and holds only the row currently being bound.
            currentShop = stores.get(position);
            holder.nameText.setText(currentShop.name);			//名称
            holder.addressText.setText(currentShop.city +"市" + currentShop.rating + currentShop.address);
            holder.distanceText.setText(formatDistance(currentShop.distance));
            
            // An empty phone hides both the phone text and the call button.
            holder.phoneText.setVisibility(currentShop.phone.equals("")?View.GONE:View.VISIBLE);
            holder.phoneText.setText("电话:" + currentShop.phone);
            
            holder.icon24h.setVisibility(currentShop.open24h?View.VISIBLE:View.GONE);
            holder.carIcon.setVisibility(currentShop.hasCar?View.VISIBLE:View.GONE);
            holder.cafeIcon.setVisibility(currentShop.hasCafe?View.VISIBLE:View.GONE);
            
            holder.callButton.setVisibility(currentShop.phone.equals("")? View.GONE:View.VISIBLE);           
            // New listeners are made on each bind, so a recycled row's buttons carry the position
            // that row now shows.
            holder.callButton.setOnClickListener(new CallClickListener(this,position));	            
            
            holder.mapButton.setOnClickListener(new MapClickListener(this,position));        
            
			return convertView;
		}	
	}
}
