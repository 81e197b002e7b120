/*
 * Serializable snapshot of the user's locally stored data, which FreeUtil saves and loads as a
 * whole.
 */
package com.daldelor.free;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

public class FreeEntity implements Serializable {
	private static final long serialVersionUID = 2009L;
	public int ID;//ID
	public String Name;
	public int TID;
	public int Coin;
	public Date ExchangeListGetDate;//最新兑换获取日期
	public String ProductGetTime;
	public ArrayList<ProductEntity> Products;
	public ArrayList<ExchangeEntity> ExchangeList;
	public boolean CloseSMS;
	public String TaobaoName;
	public int TaobaoID;
	public int InviteID;
	public int InviteCoin;
	public String Mobile;
	public String Alipay;
	public String TradeRecordListString;
	public Date TradeRecordGetDate;
	public ArrayList<String> ExchangeInfoData;
	/**
	 * Parses TradeRecordListString into a JSONArray, and returns an empty array when the string is
	 * null or is not valid JSON.
	 */
	public JSONArray TradeRecordListGet(){
		try{
			if (this.TradeRecordListString != null) {
				return new JSONArray(this.TradeRecordListString);
			}
		}catch(Exception ex){
		}
		return new JSONArray();
	}
}
