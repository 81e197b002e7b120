/*
 * Shows the user's recent exchange records in a pull-to-refresh list. Each refresh runs an
 * ExchangeGet task that posts device identifiers to the server. It parses the returned records,
 * keeps only those whose product ID is known locally, and saves them with the fetch time (and any
 * coin balance returned) into the stored FreeEntity. onResume and onPostExecute reload FreeEntity
 * from storage and notify ExchangeAdapter, which reads its rows straight from
 * freeEntity.ExchangeList and looks up each row's product in productDic.
 */
package com.daldelor.free;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelor.common.BackActivity;
import com.daldelor.common.CommonUtil;
import com.daldelor.common.NetworkState;
import com.daldelor.common.RefreshListView;
import com.daldelor.common.WebBrowser;
import com.daldelor.common.WebContent;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeList extends BackActivity {

	RefreshListView lvList;
	NetworkState currNetworkState; //当前连接模式
	ExchangeAdapter exchangeAdapter;
	FreeEntity freeEntity;
	Button btBack;
	Dialog dialog;
	boolean isSD;
	/**
	 * Maps each product ID to its product. It is built once from the stored products on the first
	 * onResume and is not rebuilt on later resumes.
	 */
	SparseArray<ProductEntity> productDic;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.exchangelist);
		super.onCreate(savedInstanceState);

		lvList = (RefreshListView) findViewById(R.id.lvList);
		lvList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				new ExchangeGet().execute();
			}
		});
		((Button)this.findViewById(R.id.btHelp)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(ExchangeList.this,WebBrowser.class);
				intent.putExtra("url", "http://f.app.example/faq.htm");
				intent.putExtra("title", "常见问题");
				startActivity(intent);
			}});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Storage is reread on every resume, so the list shows whatever was saved since the last
		// resume.
		currNetworkState = CommonUtil.GetNetworkState(this);
		freeEntity = FreeUtil.FreeDataGet(this);
		if (this.productDic==null){
			productDic = new SparseArray<ProductEntity>();
			for(ProductEntity product:freeEntity.Products){
				productDic.put(product.ID, product);
			}
		}
		// The first resume attaches the adapter together with the last fetch date. Later resumes
		// only redraw the list and end any pending refresh.
		if (exchangeAdapter == null) {
			exchangeAdapter = new ExchangeAdapter(this);
			lvList.setAdapter(exchangeAdapter,
					freeEntity.ExchangeListGetDate);
		} else {
			exchangeAdapter.notifyDataSetChanged();
			lvList.onRefreshComplete();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * 获取兑换信息类
	 * 
	 */
	class ExchangeGet extends AsyncTask<String,Integer,String>{
		/**
		 * Runs off the UI thread. It returns an empty string on success, the server's Msg when
		 * State is false, or a fixed failure message on any exception; onPostExecute shows any
		 * non-empty result as a toast.
		 */
		@Override
		protected String doInBackground(String... args) {
			try {
				JSONObject parameters = new JSONObject();
				parameters.put("id", freeEntity.ID);
				parameters.put("imei",CommonUtil.getIMEI(ExchangeList.this));
				parameters.put("mac",CommonUtil.getLocalMacAddress(ExchangeList.this));
				String url = FreeUtil.FreeHost + "Android/ExchangeGetTop10";
	
				String strResult;
				
				strResult = WebContent.getInstance().Post(url,
						CommonUtil.JsonKeyData(parameters.toString()),
						currNetworkState == NetworkState.Wap);
	
				JSONObject resultObject = new JSONObject(strResult);
				if (resultObject.optBoolean("State", false) == true) {
					JSONArray exchangeArray = resultObject
							.optJSONArray("ExchangeList");
					ArrayList<ExchangeEntity> exchangeList = new ArrayList<ExchangeEntity>();
					if (exchangeArray.length() > 0) {
						for (int i = 0; i < exchangeArray.length(); ++i) {
							JSONObject exchangeItemObj = exchangeArray
									.getJSONObject(i);
	
							ExchangeEntity exchangeItemEntity = new ExchangeEntity();
							exchangeItemEntity.ID = exchangeItemObj.getInt("ID");
							exchangeItemEntity.UGuid = exchangeItemObj.optString(
									"UGuid", "");
							exchangeItemEntity.Coin = exchangeItemObj.optInt("Coin",
									0);
							// Takes the 13 characters at indices 6 through 18 of Actiontime as a
							// millisecond count and subtracts 28800000 ms. A missing Actiontime
							// makes optString return "", so substring throws and the whole fetch
							// ends with the failure message.
							exchangeItemEntity.ActionTime = new Date(Long.parseLong(exchangeItemObj
											.optString("Actiontime").substring(
													6, 19))-28800000);
							exchangeItemEntity.ProductID = exchangeItemObj.optInt(
									"PID", 0);
							exchangeItemEntity.State = exchangeItemObj.optInt("State",
									0);
							exchangeItemEntity.Detail = exchangeItemObj.optString(
									"Detail", "");
								// A literal "null" text from the server becomes an empty remark.
								exchangeItemEntity.Detail = exchangeItemEntity.Detail
										.equals("null") ? ""
										: exchangeItemEntity.Detail;
							exchangeItemEntity.Mobile = exchangeItemObj.optString(
									"Mobile", "");
							exchangeItemEntity.City = exchangeItemObj.optString(
									"City", "");
	
							// Records whose product ID is absent from productDic are dropped, so
							// getView can find a product for every row kept.
							if (ExchangeList.this.productDic.get(exchangeItemEntity.ProductID)!=null) exchangeList.add(exchangeItemEntity);
						}
					}
	
					// 列表交给界面线程换上（onPostExecute），这里只保存
					FreeEntity savedEntity = FreeUtil.FreeDataGet(ExchangeList.this);
					// Writes to a freshly loaded FreeEntity instead of the activity's freeEntity
					// field, which is replaced only in onResume and onPostExecute.
					savedEntity.ExchangeList = exchangeList;
					savedEntity.ExchangeListGetDate = new Date(); // 获取兑换列表的时间
					FreeUtil.FreeDataSave(ExchangeList.this, savedEntity);
					// The coin balance is stored only when the response carries a non-null Coin.
					if (!resultObject.isNull("Coin")) {
						savedEntity = FreeUtil.FreeDataGet(ExchangeList.this); // 重新读取一次
						savedEntity.Coin = resultObject.optInt("Coin"); // 同时更新积分
						FreeUtil.FreeDataSave(ExchangeList.this, savedEntity);
					}
				} else
					return resultObject.optString("Msg");
			} catch (Exception ex) {
				return "兑换记录获取失败，请稍后再试！";
			}
			return "";
		}
		
		@Override
		protected void onPreExecute() {
			// The progress dialog appears only while no fetch date is stored, that is, before the
			// first successful fetch. Later attempts reuse the same dialog.
			if (freeEntity.ExchangeListGetDate == null) {
				if (dialog == null)
					dialog = ProgressDialog.show(ExchangeList.this, "", "加载数据，请稍候...", true, true);
				else
					dialog.show();
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (dialog!=null) try{dialog.dismiss();}catch(Exception ex){};

			// An empty result means success, or a failure that came without a Msg. Only then is
			// FreeEntity reloaded and the list redrawn.
			if (!result.equals(""))
				Toast.makeText(ExchangeList.this, result, Toast.LENGTH_SHORT).show();
			else {
				freeEntity = FreeUtil.FreeDataGet(ExchangeList.this);
				exchangeAdapter.notifyDataSetChanged();
			}
			// The refresh is ended on both outcomes.
			lvList.onRefreshComplete();
		}
	}
	class ExchangeAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public ExchangeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
		/**
		 * The row count and the items come straight from freeEntity.ExchangeList, so any
		 * replacement of freeEntity must be followed by notifyDataSetChanged.
		 */
		@Override
		public int getCount() {
			return freeEntity.ExchangeList.size();

		}
		@Override
		public Object getItem(int position) {
			return freeEntity.ExchangeList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are inflated once and then recycled. The ViewHolder kept in the view's tag
			// saves repeating the findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.exchangelist_item,
						null);
				holder = new ViewHolder();

				holder.ivProduct = (ImageView) convertView
						.findViewById(R.id.ivProduct);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				holder.tvState = (TextView) convertView.findViewById(R.id.tvState);// 状态
				holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				ExchangeEntity exchange = freeEntity.ExchangeList.get(position);

				ProductEntity product = productDic.get(exchange.ProductID);
				holder.tvName.setText("接收: " + exchange.Mobile);
				holder.tvTime.setText("时间: "
						+ CommonUtil.DateTime0Format.format(exchange.ActionTime));
				holder.tvState.setText(GetState(exchange.State));
				holder.tvRemark.setText("说明: "+ exchange.Detail);

				// Picks the drawable named "ex" plus the product ID; for example, ID 12 gives
				// ex12. Any exception while binding the row is swallowed.
				int resID = getResources().getIdentifier(getPackageName()+":drawable/ex"+product.ID, null, null);
				holder.ivProduct.setImageResource(resID);
			} catch (Exception ex) {
			}
			return convertView;

		}	
		class ViewHolder {
			ImageView ivProduct;
			TextView tvName;
			Button btExchange;
			TextView tvState;
			TextView tvRemark;
			TextView tvTime;
		}
		/**
		 * Maps status codes 0, 1, 2 and 9 to their labels; any other code gets the unknown-state
		 * label.
		 */
		String GetState(int State){
			switch(State){
			case 9: 
				return "关闭";
			case 0:
				return "未处理";
			case 1: 
				return "已发货";
			case 2:
				return "已退";
			default:
				return "未知状态";
			}
		}
	}
}
