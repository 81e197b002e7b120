/*
 * Fetches task data newer than the caller's current entry from FreeUtil.FreeHost on an AsyncTask,
 * saves it with FreeUtil.TaskDataSave and then calls Notify on the UI thread. doInBackground
 * returns either the saved entity or null. On null it leaves the reason in msg, and onPostExecute
 * hands that text to failed.
 */
package com.daldelor.free.Service;

import android.content.Context;
import android.os.AsyncTask;

import com.daldelor.common.CommonUtil;
import com.daldelor.common.NetworkState;
import com.daldelor.common.WebContent;
import com.daldelor.free.FreeUtil;
import com.daldelor.free.TaskDataEntity;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 从服务器取比当前更新的任务数据，保存后交给回调。
 */
public class FreeTaskGet {
	/**
	 * Exactly one of these two is called per Run, from onPostExecute.
	 */
	public interface Notify {
		void success(TaskDataEntity taskData);

		void failed(String msg);
	}

	Context context;
	Notify notify;

	public FreeTaskGet(Context context, Notify notify) {
		this.context = context;
		this.notify = notify;
	}

	public void Run(TaskDataEntity current) {
		new TaskGet().execute(current);
	}

	class TaskGet extends AsyncTask<TaskDataEntity, Integer, TaskDataEntity> {
		String msg = "任务数据获取失败，请稍后再试！";

		@Override
		protected TaskDataEntity doInBackground(TaskDataEntity... params) {
			NetworkState state = CommonUtil.GetNetworkState(context);
			if (state == NetworkState.None) {
				msg = "需要打开网络才能更新任务！";
				return null;
			}
			try {
				// A null current entry sends an empty time.
				String time = params[0] == null ? "" : params[0].Time;
				JSONObject jso = new JSONObject(WebContent.getInstance().Post(
						FreeUtil.FreeHost + "Android/TaskDataGet?time=" + URLEncoder.encode(time, "UTF-8"),
						new byte[0], state == NetworkState.Wap));
				// A reply without State counts as failure, and the server's Msg replaces the
				// default text when it is present.
				if (!jso.optBoolean("State", false)) {
					msg = jso.optString("Msg", msg);
					return null;
				}
				// State true with a null TaskData means nothing is newer, and this is reported
				// through failed.
				if (jso.isNull("TaskData")) {
					msg = "任务已经是最新的了！";
					return null;
				}
				TaskDataEntity td = TaskDataEntity.Parse(jso.getJSONObject("TaskData"));
				FreeUtil.TaskDataSave(context, td);
				return td;
			} catch (Exception ex) {
				// Network, encoding and JSON errors all end here with msg still holding the
				// default failure text.
				return null;
			}
		}

		@Override
		protected void onPostExecute(TaskDataEntity result) {
			if (result != null) {
				notify.success(result);
			} else {
				notify.failed(msg);
			}
		}
	}
}
