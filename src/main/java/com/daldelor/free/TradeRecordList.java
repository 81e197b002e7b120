/*
 * Shows trade records held in the locally saved FreeEntity as a JSON array, with pull-to-refresh.
 * Each resume reloads the array from the entity. On the first resume, a TradeRecordGet task runs
 * only if the array is empty. TradeRecordGet posts the IMEI and user ID in the background, writes
 * the returned list, fetch time, coin count and exchange info into the entity and saves it. Its
 * UI-thread completion step then re-reads the array and redraws the list. The adapter reads
 * tradeRecordList directly, so that field is only replaced on the UI thread, just before
 * notifyDataSetChanged.
 */
package com.daldelor.free;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelor.common.BackActivity;
import com.daldelor.common.CommonUtil;
import com.daldelor.common.NetworkState;
import com.daldelor.common.RefreshListView;
import com.daldelor.common.WebContent;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeRecordList extends BackActivity {

	RefreshListView lvList;

	FreeEntity freeEntity;

	/**
	 * Parsed from freeEntity and replaced only in onResume and onPostExecute, both on the UI
	 * thread.
	 */
	JSONArray tradeRecordList;

	TradeRecordAdapter tradeRecordAdapter;

	/**
	 * Created on first use and reused for later loads.
	 */
	Dialog dialog;
	NetworkState currNetworkState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.traderecordlist);
		super.onCreate(savedInstanceState);
		lvList = (RefreshListView) this.findViewById(R.id.lvList);
		lvList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A new task is needed for each pull, because an AsyncTask instance can be
				// executed only once.
				new TradeRecordGet().execute();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		currNetworkState = CommonUtil.GetNetworkState(this);

		freeEntity = FreeUtil.FreeDataGet(this);
		tradeRecordList = freeEntity.TradeRecordListGet();

		// The first resume attaches the adapter and fetches only when nothing is stored. Later
		// resumes redraw from the reloaded array and close any open refresh header.
		if (tradeRecordAdapter == null) {
			tradeRecordAdapter = new TradeRecordAdapter(this);
			lvList.setAdapter(tradeRecordAdapter, freeEntity.TradeRecordGetDate);
			if (tradeRecordList.length() == 0) {
				new TradeRecordGet().execute();
			}
		} else {
			tradeRecordAdapter.notifyDataSetChanged();
			lvList.onRefreshComplete();
		}
	}

	class TradeRecordGet extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String msg = "";
			try {
				JSONObject json = new JSONObject();
				json.put("imei", CommonUtil.getIMEI(TradeRecordList.this));
				json.put("id", freeEntity.ID);
				String serverRetJson = WebContent.getInstance().Post(
						"http://f.taskapp.example/Android/TradeRecordGet",
						CommonUtil.JsonKeyData(json.toString()),
						currNetworkState == NetworkState.Wap);
				JSONObject jsonObj = new JSONObject(serverRetJson);
				// 服务器返回成功则保存数据，否则返回错误信息
				if (jsonObj.optBoolean("State", true)) {
					// 列表在 onPostExecute 里换上，界面线程读的列表不在这里改
					freeEntity.TradeRecordListString = jsonObj.optJSONArray("TradeList")
							.toString();
					freeEntity.TradeRecordGetDate = new Date();
					// A missing "Coin" sets the count to 0.
					freeEntity.Coin = jsonObj.optInt("Coin");

					// Stored exchange info is replaced only when the server sends a non-empty
					// array. A missing, null or empty value keeps the old entries.
					if (!jsonObj.isNull("ExchangeInfoData")) {
						JSONArray infoData = jsonObj
								.optJSONArray("ExchangeInfoData");
						if (infoData.length() > 0) {
							freeEntity.ExchangeInfoData.clear();
							for (int i = 0; i < infoData.length(); i++) {
								freeEntity.ExchangeInfoData.add(infoData
										.getString(i));
							}
						}
					}

					// Saves in the background thread before the result reaches onPostExecute.
					FreeUtil.FreeDataSave(TradeRecordList.this, freeEntity);
				} else {
					msg = jsonObj.optString("Msg", "");
				}
			} catch (Exception e) {
				msg = "任务记录获取失败，请稍后再试！";
			}
			return msg;
		}

		@Override
		protected void onPreExecute() {
			// The blocking spinner appears only before the first successful fetch. Later loads
			// rely on the pull-to-refresh header.
			if (freeEntity.TradeRecordGetDate == null) {
				if (dialog == null) {
					dialog = ProgressDialog.show(TradeRecordList.this, "",
							"加载数据，请稍候...", true, true);
				} else {
					dialog.show();
				}
			}
		}

		@Override
		protected void onPostExecute(String msg) {
			// Any exception from dismiss is ignored, so the list update below still runs.
			if (dialog != null) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
			// On failure the previous records stay on screen, and only the header is closed.
			if (!msg.equals("")) {
				Toast.makeText(TradeRecordList.this, msg, Toast.LENGTH_SHORT)
						.show();
				lvList.onRefreshComplete();
			} else {
				tradeRecordList = freeEntity.TradeRecordListGet();
				tradeRecordAdapter.notifyDataSetChanged();
				lvList.onRefreshComplete();
				if (tradeRecordList.length() == 0) {
					Toast.makeText(TradeRecordList.this, "还没有查询到您的任务记录！",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * 列表适配
	 */
	class TradeRecordAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public TradeRecordAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getCount() {
			return tradeRecordList.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns null when the element at this position is not a JSON object.
			JSONObject obj = null;
			try {
				obj = tradeRecordList.getJSONObject(position);
			} catch (JSONException e) {
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.traderecordlist_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvCoin = (TextView) convertView.findViewById(R.id.tvCoin);
				holder.tvActionTime = (TextView) convertView.findViewById(R.id.tvActionTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// If the element cannot be read as an object, the row keeps whatever text its recycled
			// views already held.
			try {

				JSONObject obj = tradeRecordList.getJSONObject(position);

				holder.tvActionTime.setText(obj.optString("ActionTime"));
				holder.tvCoin.setText(obj.optString("Coin") + "金币");

				holder.tvName.setText(obj.optString("Name"));

			} catch (Exception e) {
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvName;
			TextView tvCoin;
			TextView tvActionTime;
		}
	}
}
