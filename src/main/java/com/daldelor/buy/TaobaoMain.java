/*
 * Shows a list of shopping entries that is cached on disk, refreshed from a web service and opened
 * in an in-app browser. onCreate first loads the cached TBDataEntity from tbdata.dat and shows it
 * at once, then starts a DataTask, and pull-to-refresh starts another. DataTask fetches in the
 * background, sending the cached Time as a version marker. On the UI thread it replaces tbData,
 * updates the adapter and writes the file back. ListAdapter reads the shared tbData field
 * directly, so tbData is only reassigned in onPostExecute, which runs on the UI thread.
 */
package com.daldelor.buy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldelor.common.CommonUtil;
import com.daldelor.common.ImageTask;
import com.daldelor.common.NetworkState;
import com.daldelor.common.RefreshListView;
import com.daldelor.common.WebContent;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaobaoMain extends Activity {
	ImageView close;
	EditText search_edit;
	Button btBack;
	RefreshListView lvList;
	ListAdapter adapter;
	Handler mHandler = new Handler();
	TBDataEntity tbData;
	Dialog dialog;
	WebView webView;
	NetworkState currNetworkState;
	/**
	 * Keyed by image URL. Soft references let the runtime reclaim decoded bitmaps under memory
	 * pressure, so a lookup can find the key but get back a cleared value.
	 */
	HashMap<String, SoftReference<Bitmap>> logoCache;
	final String tbDataFileName = "tbdata.dat";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taobao_main);

		CommonUtil.IsFolderExists(BuyTools.TaobaoImagePath);

		logoCache = new HashMap<String, SoftReference<Bitmap>>();
		btBack = (Button) findViewById(R.id.btBack);
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TaobaoMain.this.finish();
			}
		});
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the search text only and does not reload the list.
				search_edit.setText("");
			}
		});
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						Log.v("onEditorAction", "ActionID: " + String.valueOf(actionId));
						// Only the keyboard's search action opens the results screen, passing the
						// typed text as "key". Returning false leaves the default editor handling
						// in place.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							Intent intent = new Intent(TaobaoMain.this, TaobaoList.class);
							intent.putExtra("key", v.getText().toString());
							startActivity(intent);
						}
						return false;
					}
				});

		lvList = (RefreshListView) findViewById(R.id.lvList);
		lvList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new DataTask().execute();
			}
		});

		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is one higher than the data index, so position 1 opens entry
				// 0.
				TBEnterEntity item = tbData.Data.get(position - 1);
				Intent intent = new Intent(TaobaoMain.this, TaobaoView.class);
				// Every "$" in the entry URL is replaced by the stored UID value, so ".../go?u=$"
				// with UID 42 becomes ".../go?u=42".
				intent.putExtra("url", item.Url.replace("$",
						CommonUtil.AppDataGet(TaobaoMain.this, "UID")));
				intent.putExtra("title", item.Name);
				TaobaoMain.this.startActivity(intent);
			}
		});

		// 读取本地存储的数据
		tbData = (TBDataEntity) CommonUtil.ObjectFromFile(this, tbDataFileName);
		// 显示数据
		if (tbData != null) {
			// The adapter is created here only when cached data exists; otherwise onPostExecute
			// creates it after the first successful download.
			adapter = new ListAdapter(this);
			lvList.setAdapter(adapter, tbData.SaveDate);
		}

		// 获取数据
		new DataTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Network state is re-read on every resume. DataTask uses it to skip the request when
		// offline and to pass the Wap flag, and the image loads receive it too.
		currNetworkState = CommonUtil.GetNetworkState(this);
	}

	/**
	 * Downloads the entry list and applies it to the screen; started once in onCreate and again on
	 * each pull-to-refresh.
	 */
	class DataTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null; // 未取到时为 null；"" 表示本地数据已是最新
			// With no network the task returns null, which leaves both the list and the file
			// untouched. With cached data the request carries its Time, so the server can answer
			// "" when nothing changed.
			if (currNetworkState != NetworkState.None)
			{
				String url = "http://f.shop.example/Taobao/Get";
				if (tbData != null)
					url += "?time=" + URLEncoder.encode(tbData.Time);
				try {
					result = WebContent.getInstance().Get(url, "utf-8",
							currNetworkState == NetworkState.Wap);
				} catch (Exception e) {
					Log.e("读取淘宝入口数据", e.getMessage());
				}
			}
			return result;
		}

		/**
		 * 始执行前
		 */
		@Override
		protected void onPreExecute() {
			// The progress dialog appears only on the very first load; with cached data the list
			// stays usable while it refreshes. The dialog can be cancelled.
			if (tbData == null)
				dialog = ProgressDialog.show(TaobaoMain.this, "", "加载数据，请稍候...",
						true, true);
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null)
				dialog.dismiss();

			// Only a non-empty reply is parsed. A new entity is built in full before it is
			// assigned, so a JSON error leaves the old tbData and list in place.
			if (result != null && !result.equals("")) {
				try {
					JSONObject object = new JSONObject(result);
					TBDataEntity tbDataTmp = new TBDataEntity();
					tbDataTmp.Data = new ArrayList<TBEnterEntity>();
					tbDataTmp.SaveDate = new Date();

					tbDataTmp.Time = object.optString("Time");

					JSONArray dataArray = object.optJSONArray("Data");
					// optJSONArray returns null when "Data" is missing, which throws here and is
					// caught below, keeping the old data.
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataObject = dataArray.getJSONObject(i);
						TBEnterEntity item = new TBEnterEntity();
						item.Name = dataObject.optString("Name");
						item.Title = dataObject.optString("Title");
						item.ImageUrl = dataObject.optString("ImageUrl");
						item.Url = dataObject.optString("Url");
						item.IsFX = dataObject.optBoolean("IsFX");
						tbDataTmp.Data.add(item);
					}

					tbData = tbDataTmp;
					if (adapter == null) {
						adapter = new ListAdapter(TaobaoMain.this);
						lvList.setAdapter(adapter, tbData.SaveDate);
					} else
						adapter.notifyDataSetChanged();
				} catch (Exception e) {
					Log.e("读取淘宝入口数据", e.getMessage());
				}
			}

			// Both a fresh reply and "" (data unchanged) stamp the save date and rewrite the file,
			// so the cache time moves forward even when nothing was downloaded; a null result
			// skips this.
			if (tbData != null && result != null) {
				tbData.SaveDate = new Date();
				CommonUtil.ObjectToFile(tbData, TaobaoMain.this, tbDataFileName);
			}

			// 必须判断该集合是否已经初始化
			if (adapter != null && lvList != null)
				lvList.onRefreshComplete();
		}
	}

	/**
	 * Binds each entry to a row with its name, title and logo, reading tbData from the activity on
	 * every call.
	 */
	class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getCount() {
			// Reports zero rows until the first data arrives.
			return tbData == null ? 0 : tbData.Data.size();
		}

		@Override
		public Object getItem(int position) {
			return tbData.Data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_taobao_main_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			try {
				TBEnterEntity item = tbData.Data.get(position);
				holder.name.setText(item.Name);
				holder.title.setText(item.Title);
				// Looks up the logo in three steps: the memory cache, then the file named by the
				// MD5 of the URL, then a download. A soft reference that was cleared counts as a
				// miss.
				if (logoCache.containsKey(item.ImageUrl)
						&& logoCache.get(item.ImageUrl) != null
						&& logoCache.get(item.ImageUrl).get() != null) {
					holder.image.setImageBitmap(logoCache.get(item.ImageUrl).get());
				} else {
					String imageFileName = CommonUtil.MD5(item.ImageUrl);
					String filePathName = BuyTools.TaobaoImagePath + imageFileName;
					File localFile = new File(filePathName);
					boolean IsLoad = false;
					if (localFile.exists()) {
						Bitmap bitmap = BitmapFactory.decodeFile(localFile
								.getPath());
						if (bitmap != null) {
							// 处理圆角图片
							bitmap = CommonUtil.getRoundedCornerBitmap(bitmap, 10.0f);
							holder.image.setImageBitmap(bitmap);
							logoCache.put(item.ImageUrl, new SoftReference<Bitmap>(
									bitmap));
							IsLoad = true;
						}
					}
					if (!IsLoad) {
						// The placeholder shows at once. ImageTask is given the remote URL and the
						// same local path that the disk check above reads.
						holder.image.setImageResource(R.drawable.default_img);
						new ImageTask(TaobaoMain.this, null,
								currNetworkState, holder.image).Run(item.ImageUrl, filePathName);
					}
				}
			} catch (Exception ex) {
			}

			return convertView;
		}

		/**
		 * Keeps the row's child views in the row's tag so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView name;
			TextView title;
			ImageView image;
		}
	}

	// 检测是否安装了淘宝客户端
	private void CheckTaobaoClient() {
		// Looks for the client app's package in the installed app list and shows a one-button
		// notice when it is absent.
		if (!CommonUtil.deviceAppList(TaobaoMain.this).contains("com.taobao.taobao")) {
			new AlertDialog.Builder(TaobaoMain.this)
					.setTitle("提示")
					.setMessage("您还没有安装淘宝的客户端，需要安装淘宝客户端进行购买才能返金币")
					.setNegativeButton("知道了", null)
					.create().show();
		}
	}
}
