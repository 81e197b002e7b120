/*
 * Serializable data holder for one trade record, with a fixed serialVersionUID for stored copies.
 */
package com.daldelor.free;

import java.io.Serializable;

public class TradeRecordEntity implements Serializable {

	private static final long serialVersionUID = 2009L;
	public boolean LocalAdd;
	public String UGuid;
	public int Channel;
	public String Guid;
	public int Coin;
	public String ActionTime;
}
