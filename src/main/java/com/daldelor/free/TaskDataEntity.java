/*
 * Holds a task list parsed from a server reply, along with named ordering groups and a map from
 * image URL to stored path. Parse builds a fresh instance from the reply's Time, Data, Order and
 * DownUrl fields and stamps SaveDate. The class is Serializable so the whole object can be stored
 * and read back.
 */
package com.daldelor.free;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDataEntity implements Serializable {
	//用这个来标识Serializable
	private static final long serialVersionUID = 2009L;
	
	//返回的JSON里的Time
	public String Time;

	//保存时间
	public Date SaveDate;
	
	//返回的JSON里的Data
	public ArrayList<TaskEntity>Data;
	
	//返回的JSON里的Order
	public HashMap<String,ArrayList<String>>Order;
	
	//保存图片于sdcard时URL对应的path
	public HashMap<String,String>DownUrl;
	
	public TaskDataEntity() {
	
	}


	/** 解析服务器返回的 TaskData（Time、Data、Order、DownUrl） */
	public static TaskDataEntity Parse(JSONObject taskDataJso) throws JSONException {
		// Data must be present in the reply; Order and DownUrl are optional and leave empty maps
		// when absent.
		TaskDataEntity td = new TaskDataEntity();
		td.Data = new ArrayList<TaskEntity>();
		td.SaveDate = new Date();
		td.Time = taskDataJso.optString("Time");
		JSONArray array = taskDataJso.optJSONArray("Data");
		for (int i = 0; i < array.length(); i++) {
			JSONObject entityJso = array.getJSONObject(i);
			TaskEntity entity = new TaskEntity();
			entity.Name = entityJso.optString("Name");
			entity.Title = entityJso.optString("Title");
			entity.ImageUrl = entityJso.optString("ImageUrl");
			// Channel and Ver arrive as strings and are parsed, so a non-numeric value throws
			// NumberFormatException rather than JSONException.
			entity.Channel = Integer.parseInt(entityJso
					.optString("Channel"));
			entity.Ver = Integer.parseInt(entityJso.optString("Ver"));
			entity.Tips = entityJso.optString("Tips");
			entity.Task = entityJso.optString("Task");
			td.Data.add(entity);
		}
		td.Order = new HashMap<String, ArrayList<String>>();
		JSONObject orderJso = taskDataJso.optJSONObject("Order");
		if (orderJso != null) {
			Iterator<String> keys = orderJso.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Each Order value is a semicolon-separated list that is trimmed item by item, for
				// example "a; b;c" becomes [a, b, c].
				String[] s = orderJso.getString(key).split(";");
				ArrayList<String> itemList = new ArrayList<String>();
				for (int i = 0; i < s.length; i++) {
					itemList.add(s[i].trim());
				}
				td.Order.put(key, itemList);
			}
		}
		td.DownUrl = new HashMap<String, String>();
		JSONArray dJso = taskDataJso.optJSONArray("DownUrl");
		if (dJso != null) {
			for (int i = 0; i < dJso.length(); i++) {
				// Each DownUrl entry has the form "url;path"; entries with no semicolon are
				// skipped, and any parts after the second are ignored.
				String[] ds = dJso.getString(i).split(";");
				if (ds.length > 1) {
					td.DownUrl.put(ds[0], ds[1]);
				}
			}
		}
		td.SaveDate = new Date();
		return td;
	}
}
