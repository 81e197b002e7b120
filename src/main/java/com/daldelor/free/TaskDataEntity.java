package com.daldelor.free;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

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

}
