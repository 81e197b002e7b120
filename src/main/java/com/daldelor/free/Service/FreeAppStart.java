/*
 * Performs the startup exchange with the server in a background AsyncTask: it reads stored user
 * and task data, posts device and app details as a JSON form field, and merges the reply into
 * local storage. The reply must carry State true; otherwise its Msg, or a default message, becomes
 * the result. On success the user record is saved with any new product list and exchange info, TID
 * and UID are copied into AppData, and task data is replaced when present. The String result picks
 * the callback: "" means success, and anything else is passed to failed.
 */
package com.daldelor.free.Service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.daldelor.common.CommonUtil;
import com.daldelor.common.NetworkState;
import com.daldelor.common.WebContent;
import com.daldelor.free.FreeEntity;
import com.daldelor.free.FreeUtil;
import com.daldelor.free.ProductEntity;
import com.daldelor.free.TaskDataEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动时加载免费赚金币的数据：注册设备，保存用户、产品、兑换信息和任务数据。
 */
public class FreeAppStart {
	public interface Notify {
		void success();

		void failed(String msg);
	}

	Context context;
	/**
	 * May be null, in which case the result is discarded.
	 */
	Notify notify;

	public FreeAppStart(Context context, Notify notify) {
		this.context = context;
		this.notify = notify;
	}

	public void Run() {
		// Each call starts a new task, and the result arrives through notify on the UI thread.
		new StartTask().execute();
	}

	class StartTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			NetworkState state = CommonUtil.GetNetworkState(context);
			// Checked first so no request is tried offline; this text is returned as the failure
			// message.
			if (state == NetworkState.None) {
				return "当前功能需要打开网络才能使用！";
			}
			try {
				FreeEntity free = FreeUtil.FreeDataGet(context);
				TaskDataEntity taskData = FreeUtil.TaskDataGet(context);
				JSONObject json = new JSONObject();
				// A null free record or any network or JSON error is caught below and reported as
				// the generic failure message.
				json.put("id", free.ID);
				json.put("imei", CommonUtil.getIMEI(context));
				json.put("mac", CommonUtil.getLocalMacAddress(context));
				json.put("app", CommonUtil.AppInt(context));
				json.put("appchannel", CommonUtil.AppChannel(context));
				json.put("ver", CommonUtil.AppVer(context));
				json.put("device", Build.BRAND + ";" + Build.MODEL);
				json.put("applist", FreeUtil.GetSaveDeviceAppList(context));
				// Sends the Time of the stored task data, or "" when none has been stored yet.
				json.put("time", taskData == null ? "" : taskData.Time);
				JSONObject jso = new JSONObject(WebContent.getInstance().Post(
						FreeUtil.FreeHost + "Android/AppStart",
						CommonUtil.JsonKeyData(json.toString()),
						state == NetworkState.Wap));
				// A missing State counts as false, so an unexpected reply is treated as a failure.
				if (!jso.optBoolean("State", false)) {
					return jso.optString("Msg", "数据加载失败，请稍后再试！");
				}
				// optInt gives 0 for absent fields, so a reply without ID overwrites the stored ID
				// with 0.
				free.TID = jso.optInt("TID");
				free.ID = jso.optInt("ID");
				free.Coin = jso.optInt("Coin");
				free.InviteCoin = jso.optInt("InviteCoin");
				JSONArray products = jso.optJSONArray("Products");
				// The product list is replaced only when the reply includes Products; otherwise
				// the stored list and ProductGetTime stay as they were.
				if (products != null) {
					free.Products = new ArrayList<ProductEntity>();
					for (int i = 0; i < products.length(); i++) {
						JSONObject p = products.getJSONObject(i);
						ProductEntity product = new ProductEntity();
						product.ID = p.optInt("ID");
						product.Name = p.optString("Name");
						product.ImageUrl = p.optString("ImageUrl");
						product.Remark = p.optString("Remark");
						product.Coin = p.optInt("Coin");
						product.Sort = p.optInt("Sort");
						product.isAlipay = p.optBoolean("isAlipay");
						free.Products.add(product);
					}
					// Sorted once the whole list is built and before it is saved.
					FreeUtil.ProductListSort(free.Products);
					free.ProductGetTime = jso.optString("ProductGetTime");
				}
				JSONArray info = jso.optJSONArray("ExchangeInfoData");
				if (info != null) {
					free.ExchangeInfoData = new ArrayList<String>();
					for (int i = 0; i < info.length(); i++) {
						free.ExchangeInfoData.add(info.getString(i));
					}
				}
				FreeUtil.FreeDataSave(context, free);
				// TID and UID are also kept as strings in the default AppData file, so an ID of 42
				// is stored as "42".
				CommonUtil.AppDataSave(context, "TID", String.valueOf(free.TID));
				CommonUtil.AppDataSave(context, "UID", String.valueOf(free.ID));
				// isNull is true for a missing key and for a JSON null, so either leaves the
				// stored task data untouched.
				if (!jso.isNull("TaskData")) {
					FreeUtil.TaskDataSave(context, TaskDataEntity.Parse(jso.getJSONObject("TaskData")));
				}
				return "";
			} catch (Exception ex) {
				return "数据加载失败，请稍后再试！";
			}
		}

		@Override
		protected void onPostExecute(String msg) {
			if (notify == null) {
				return;
			}
			// msg is never null, since every path in doInBackground returns a string.
			if (msg.equals("")) {
				notify.success();
			} else {
				notify.failed(msg);
			}
		}
	}
}
