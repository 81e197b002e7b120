/*
 * Shows the task list, building it first from locally saved task data and fetching from the server
 * through FreeTaskGet when nothing is saved or the save is more than five minutes old. onResume
 * loads the saved data, may start a fetch, rebuilds bandList and attaches or refreshes the
 * adapter. Pull-to-refresh also starts a fetch. FreeTaskGet reports back through its Notify
 * callbacks: success swaps in the new data and redraws, failure only ends the refresh and shows a
 * message. The adapter reads the shared bandList field on every call, so each change to that field
 * must be followed by notifyDataSetChanged.
 */
package com.daldelor.free;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelor.common.BackActivity;
import com.daldelor.common.CommonUtil;
import com.daldelor.common.NetworkState;
import com.daldelor.common.RefreshListView;
import com.daldelor.common.WebBrowser;
import com.daldelor.free.Service.FreeTaskGet;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 任务列表：先显示本地保存的任务数据，
 * 距上次保存超过5分钟时从服务器更新。
 */
public class TaskList extends BackActivity {

	/**
	 * Created at the end of onCreate and used by both onResume and the pull-to-refresh listener;
	 * its Notify callbacks are the only path by which server data reaches taskData.
	 */
	FreeTaskGet freeTaskGet;
	HashMap<String, SoftReference<Bitmap>> logoCache;

	// 下拉刷新列表
	RefreshListView lvList;
	// 列表适配
	ListAdapter adapter;
	// 网络状态
	NetworkState currNetworkState;
	// 当前显示的任务列表
	ArrayList<TaskEntity> bandList = new ArrayList<TaskEntity>();
	/**
	 * Null until saved data exists or a fetch succeeds; BandListSet leaves bandList untouched
	 * while it is null.
	 */
	TaskDataEntity taskData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.tasklist);
		super.onCreate(savedInstanceState);
		CommonUtil.IsFolderExists(FreeUtil.FreeImagePath);
		logoCache = new HashMap<String, SoftReference<Bitmap>>();

		lvList = (RefreshListView) this.findViewById(R.id.lvList);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int index,long arg3) {
				Intent intent = new Intent(TaskList.this, TaskDetail.class);
				// 第0项为下拉刷新的头部
				intent.putExtra("Entity", (Parcelable) bandList.get(index - 1));
				startActivity(intent);
			}
		});
		// 设置下拉刷新监听器
		lvList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Passes the current data, which may be null, and relies on the Notify callbacks
				// below to end the refresh header.
				freeTaskGet.Run(taskData);
			}
		});

		((Button) findViewById(R.id.btHelp))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TaskList.this,
								WebBrowser.class);
						intent.putExtra("url", "http://f.taskapp.example/faq.htm");
						intent.putExtra("title", "常见问题");
						startActivity(intent);
					}
				});
		// On success the list is rebuilt before notifyDataSetChanged, so the adapter counts and
		// draws the new entries. On failure the old list stays on screen.
		freeTaskGet = new FreeTaskGet(
				this, new FreeTaskGet.Notify() {
					@Override
					public void success(TaskDataEntity _taskData) {
						taskData = _taskData;
						BandListSet();
						adapter.notifyDataSetChanged();
						lvList.onRefreshComplete();
					}

					@Override
					public void failed(String msg) {
						lvList.onRefreshComplete();
						Toast.makeText(TaskList.this, msg, Toast.LENGTH_SHORT).show();
					}
				});
	}


	/**
	 * Rebuilds bandList from taskData. When the app channel has an entry in Order, tasks are
	 * placed in the listed order by matching each numeric string to TaskEntity.Channel. Example:
	 * order ["3","1"] with tasks on channels 1, 2 and 3 gives [3, 1], and channel 2 is dropped. A
	 * repeated string adds its task twice, and a non-numeric string throws NumberFormatException.
	 * Without an entry, bandList becomes the Data list object itself.
	 */
	final void BandListSet(){
		if(taskData != null){
			if(taskData.Order.containsKey(CommonUtil.AppChannel(this))) {
				Log.v("找到渠道的信息", CommonUtil.AppChannel(this));
				ArrayList<String> order = taskData.Order.get(CommonUtil.AppChannel(this));
				ArrayList<TaskEntity> newBandList = new ArrayList<TaskEntity>();
				// 按渠道指定的顺序排列任务
				for(String str:order) {
					for(TaskEntity entity:taskData.Data){
						if(entity.Channel == Integer.parseInt(str)) {
							newBandList.add(entity);
						}
					}
				}
				bandList = newBandList;
			}else{
				bandList = taskData.Data;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		currNetworkState = CommonUtil.GetNetworkState(this);
		taskData = FreeUtil.TaskDataGet(this);
		// 1000 * 5 * 60 = 300000 ms. Data saved six minutes ago is 360000 ms old, so a fetch
		// starts. Either way, the list below is built from the saved data.
		if (taskData == null || new Date().getTime() - taskData.SaveDate.getTime() > 1000 * 5 * 60) {
			freeTaskGet.Run(taskData);
		}
		BandListSet();
		// The adapter is created only on the first resume. setAdapter also receives the save time,
		// or null when nothing is saved.
		if (adapter == null) {
			adapter = new ListAdapter(this);
			lvList.setAdapter(adapter, taskData == null ? null : taskData.SaveDate);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reads the outer bandList on every call instead of keeping its own copy, so replacing that
	 * field is enough to change what is shown.
	 */
	class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		public int getCount() {
			return bandList.size();
		}

		public Object getItem(int position) {
			return bandList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows through the ViewHolder tag so findViewById runs only when a row is first
		 * inflated. The image view shows the task text.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tasklist_item, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.image = (TextView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TaskEntity entity = bandList.get(position);
			holder.name.setText(entity.Name);
			holder.title.setText(entity.Title);
			holder.image.setText(entity.Task);
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView title;
			TextView image;
		}
	}
}
