/*
 * Home screen that fetches a trade-info list and the task catalogue from a server, shows the list,
 * and opens TaskDetail for a tapped row. onCreate wires the menu buttons, loads the cached
 * TaskDataEntity and starts getData; pull-to-refresh starts it again. getData posts off the UI
 * thread and saves any new task data. onPostExecute then swaps the result into dataArray, which
 * the single ListAdapter reads directly. A tapped row's "Key" is matched against each cached
 * task's Channel to choose what TaskDetail receives.
 */
package com.daldelor.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelor.common.CommonUtil;
import com.daldelor.common.Guide;
import com.daldelor.common.NetworkState;
import com.daldelor.common.RefreshListView;
import com.daldelor.common.WebBrowser;
import com.daldelor.common.WebContent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskHome extends Activity {
	NetworkState currNetworkState;
	LinearLayout btTask, btYaoqin;
	TaskDataEntity taskData;
	RelativeLayout pbLoading;
	RefreshListView lvList;
	JSONArray dataArray;
	ListAdapter adapter;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskhome);
		pbLoading = (RelativeLayout) this.findViewById(R.id.pbLoading);
		btTask = (LinearLayout) this.findViewById(R.id.btTask);
		btTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TaskHome.this, TaskList.class);
				TaskHome.this.startActivity(intent);
			}
		});
		Button btTrade = (Button) this.findViewById(R.id.btTrade);
		btTrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TaskHome.this,
						TradeRecordList.class);
				TaskHome.this.startActivity(intent);
			}
		});
		Button btHelp = (Button) this.findViewById(R.id.btHelp);
		btHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TaskHome.this, WebBrowser.class);
				intent.putExtra("url", "http://app.taskhub.example/help.htm");
				intent.putExtra("title", "使用说明");
				TaskHome.this.startActivity(intent);
			}
		});
		btYaoqin = (LinearLayout) this.findViewById(R.id.btYaoqin);
		btYaoqin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TaskHome.this, InviteView.class);
				TaskHome.this.startActivity(intent);
			}
		});
		lvList = (RefreshListView) this.findViewById(R.id.lvList);
		lvList.setVisibility(View.GONE);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("TaskHome", String.valueOf(position));
				// The click position is treated as one past the array index, so position 1 maps to
				// dataArray index 0, while getView uses positions unchanged.
				JSONObject jso = dataArray.optJSONObject(position - 1);
				int channel = jso.optInt("Key");
				TaskEntity entity = null;
				// the task data may only have been saved by the first download
				if (taskData == null) {
					taskData = FreeUtil.TaskDataGet(TaskHome.this);
				}
				if (taskData != null) {
					// Linear search: the first task whose Channel equals the row's Key wins, and
					// no match leaves entity null so the maintenance toast is shown.
					for (TaskEntity item : taskData.Data) {
						if (item.Channel == channel) {
							entity = item;
							break;
						}
					}
				}
				if (entity != null) {
					Intent intent = new Intent(TaskHome.this, TaskDetail.class);
					// The cast relies on TaskEntity being Parcelable; TaskDetail reads it back
					// with getParcelableExtra under the same "Entity" key.
					intent.putExtra("Entity", (Parcelable) entity);
					TaskHome.this.startActivity(intent);
				} else {
					Toast.makeText(TaskHome.this, "当前任务维护中，请稍后再试！",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		lvList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Each pull starts a fresh getData, whose onPostExecute calls onRefreshComplete to
				// end the refresh state.
				new getData().execute();
			}
		});
		// 初始化网络状态
		currNetworkState = CommonUtil.GetNetworkState(this);
		// 本地获取
		taskData = FreeUtil.TaskDataGet(this);
		// The cached data is loaded just before this so its Time can be sent with the first
		// request.
		new getData().execute();
		// The guide and the delayed invite prompt run only when the stored OpenGuide value is
		// empty; nothing in this class writes that value.
		boolean isOpen = CommonUtil.AppDataGet(this, "OpenGuide").equals("");
		if (isOpen) {
			Intent intent = new Intent();
			intent.setClass(TaskHome.this, Guide.class);
			startActivity(intent);
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					final FreeEntity free = FreeUtil
							.FreeDataGet(TaskHome.this);
					// The invite prompt appears only when the stored FreeEntity has an ID of zero;
					// its text includes the InviteCoin amount, and the positive button opens
					// UserInfo.
					if (free.ID == 0) {
						AlertDialog alertDialog = new AlertDialog.Builder(
								TaskHome.this)
								.setTitle("您是好友邀请的用户嘛？")
								.setMessage(
										"在“账户信息”中，输入邀请人ID，获得"
												+ String.valueOf(free.InviteCoin)
												+ "金币（100金币=1元，5元即可支付宝提现，10元可充值手机话费）")
								.setNegativeButton("先看看", null)
								.setPositiveButton("前往获取",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent(
														TaskHome.this,
														UserInfo.class);
												TaskHome.this
														.startActivity(intent);
											}
										}).create();
						alertDialog.show();
					}
				}
			};
			// The Handler is created on the UI thread, so the check runs there 3000 ms after
			// onCreate, after the guide activity has been started.
			handler.postDelayed(runnable, 1000 * 3);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 初始化网络状态
		currNetworkState = CommonUtil.GetNetworkState(this);
		// Only a warning; a refresh can still be attempted and will fail into the empty-list path.
		if (currNetworkState == NetworkState.None) {
			Toast.makeText(this, "提示：当前功能需要连接网络才能使用！", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Background fetch for the home list; its result is the "TradeInfo" array, or null on any
	 * failure.
	 */
	class getData extends AsyncTask<String, Integer, JSONArray> {
		@Override
		protected JSONArray doInBackground(String... parms) {
			JSONArray tradeInfo = null;
			String url = "http://app.taskhub.example/Android/TradeInfo";
			// With cached task data, its Time is sent URL-encoded as a query parameter; without
			// cached data no parameter is added.
			if (taskData != null) {
				url += "?time=" + URLEncoder.encode(taskData.Time);
			}
			// The POST body is empty; the last argument tells WebContent whether the current
			// connection is WAP.
			byte[] bDocument = new byte[0];
			WebContent web = WebContent.getInstance();
			try {
				String html = web.Post(url, bDocument,
						currNetworkState == NetworkState.Wap);
				// 更新数据
				JSONObject jso = new JSONObject(html);
				// Only a response with a non-null TaskData replaces the cache, both on disk and in
				// taskData, which later row clicks search.
				if (!jso.isNull("TaskData")) {
					JSONObject taskDataJso = jso.optJSONObject("TaskData");
					TaskDataEntity td = TaskDataEntity.Parse(taskDataJso);
					FreeUtil.TaskDataSave(TaskHome.this, td);
					taskData = td;
				}
				tradeInfo = jso.optJSONArray("TradeInfo");
			} catch (Exception ex) {
				// Network, JSON and save errors all end here as null, which onPostExecute reports
				// as a failed load.
				tradeInfo = null;
			}
			return tradeInfo;
		}

		protected void onPostExecute(JSONArray result) {
			if (result == null) {
				Toast.makeText(TaskHome.this, "数据加载失败，请下拉刷新重试！", Toast.LENGTH_LONG).show();
				// On a first failure an empty array lets the list appear and accept
				// pull-to-refresh; on later failures the previous rows stay in place.
				if (dataArray == null) result = new JSONArray(); // 首次加载失败：显示空列表，可下拉刷新
			}
			if (result != null) {
				dataArray = result;
				// The adapter is created only once, and that first time also reveals the list and
				// hides the loading view; later results only notify it.
				if (adapter == null) {
					adapter = new ListAdapter(TaskHome.this);
					lvList.setAdapter(adapter, new Date());
					lvList.setVisibility(View.VISIBLE);
					pbLoading.setVisibility(View.GONE);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
			// Runs on every outcome so the pull-to-refresh indicator always ends.
			lvList.onRefreshComplete();
		}
	}

	/**
	 * Reads the activity's dataArray on every call instead of holding a copy, so assigning a new
	 * dataArray and calling notifyDataSetChanged is enough to refresh the rows.
	 */
	class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ListAdapter(Context context) {
			inflater = LayoutInflater.from(context); // 通过this环境获得布局转换器
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getCount() {
			// Relies on dataArray being set, which onPostExecute does before it first creates the
			// adapter.
			return dataArray.length();
		}

		@Override
		public Object getItem(int position) {
			return dataArray.opt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder kept as the view tag and skip findViewById; new
			// rows inflate taskhome_item without attaching it to the parent.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.taskhome_item, parent,
						false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JSONObject jso = dataArray.optJSONObject(position);
			// Each row shows the item's "Value", while its "Key" is what the click handler matches
			// against task channels.
			holder.title.setText(jso.optString("Value"));
			return convertView;
		}

		class ViewHolder {
			TextView title;
		}
	}
}
