/*
 * Static helpers that keep app state in files through CommonUtil.ObjectFromFile and ObjectToFile:
 * trade records, the FreeEntity, task data and the installed apps seen so far. Each update loads
 * the whole object, changes it and writes it back.
 */
package com.daldelor.free;

import android.content.Context;
import android.os.Environment;

import com.daldelor.common.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FreeUtil {
	public final static String FreeHost = "http://f.app.example/";
	/**
	 * Evaluated once, when the class loads, from the external storage directory path.
	 */
	public final static String FreeImagePath = Environment.getExternalStorageDirectory().getPath() + "/daldelor/";//图片保存路径
	public static void TradeRecordEntityAdd(TradeRecordEntity entity,Context context){
		// When nothing is loaded, a new list is started. A file that holds some other type makes
		// the cast throw ClassCastException.
		ArrayList<TradeRecordEntity> list = (ArrayList<TradeRecordEntity>)CommonUtil.ObjectFromFile(context, "traderecord.dat");
		if (list == null) {
			list = new ArrayList<TradeRecordEntity>();
		}
		list.add(entity);
		CommonUtil.ObjectToFile(list, context, "traderecord.dat");
	}
	public static void TradeRecordEntityRemove(String entityGuid,Context context){
		ArrayList<TradeRecordEntity> list = (ArrayList<TradeRecordEntity>)CommonUtil.ObjectFromFile(context, "traderecord.dat");
		if (list!=null&& list.size()>0) {
			TradeRecordEntity found = null;
			for(TradeRecordEntity e:list){
				// Only the first record with a matching Guid is removed, and the file is rewritten
				// only when such a record is found.
				if (e.Guid.equals(entityGuid)){
					found = e;
					break;
				}
			}
			if (found!=null) {
				list.remove(found);
				CommonUtil.ObjectToFile(list, context, "traderecord.dat");
			}
		}
	}
	public static FreeEntity FreeDataGet(Context context){
		FreeEntity entity = (FreeEntity) CommonUtil.ObjectFromFile(context, "freedata.dat");
		// When no data is stored, a default entity with empty lists and two empty strings is
		// written at once, so later reads get the same defaults.
		if (entity ==null) {
			entity = new FreeEntity();
			entity.ExchangeList = new ArrayList<ExchangeEntity>();
			entity.Products = new ArrayList<ProductEntity>();
			entity.ExchangeInfoData = new ArrayList<String>();
			entity.Mobile = "";
			entity.Alipay = "";
			FreeUtil.FreeDataSave(context, entity);
		}
		return entity;
	}
	public static void FreeDataSave(Context context,FreeEntity entity){
		CommonUtil.ObjectToFile(entity, context, "freedata.dat");
	}
	public static TaskDataEntity TaskDataGet(Context context){
		return (TaskDataEntity) CommonUtil.ObjectFromFile(context, "taskdata.dat");
	}
	public static void TaskDataSave(Context context,TaskDataEntity entity){
		CommonUtil.ObjectToFile(entity, context, "taskdata.dat");
	}

	public static void ProductListSort(ArrayList<ProductEntity> Products){
		Collections.sort(Products, new Comparator<ProductEntity>(){
			@Override
			public int compare(ProductEntity a, ProductEntity b) {
				// Orders products by ascending Sort.
				return Integer.signum(a.Sort-b.Sort);
			}
		});
	}
	/**
	 * Merges the current device apps into the saved list without duplicates and saves it, but
	 * returns only the current list. For example, saved [a, b] and device [b, c] store [a, b, c]
	 * and pass [b, c] to join with a comma separator.
	 */
	public static String GetSaveDeviceAppList(Context context){
		ArrayList<String> saveList = (ArrayList<String>)CommonUtil.ObjectFromFile(context, "applist.dat");
		ArrayList<String> deviceList = CommonUtil.deviceAppList(context);
		if (saveList==null){
			saveList = deviceList;
		}
		else{
			for(String s:deviceList){
				if (!saveList.contains(s))	saveList.add(s);
			}
		}
		CommonUtil.ObjectToFile(saveList, context, "applist.dat");
		return CommonUtil.join(deviceList.toArray(),",");
	}
}
