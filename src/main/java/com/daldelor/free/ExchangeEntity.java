/*
 * Serializable record of one exchange entry, filled by ExchangeList from the server's exchange
 * list.
 */
package com.daldelor.free;

import java.io.Serializable;
import java.util.Date;

public class ExchangeEntity implements Serializable {

	private static final long serialVersionUID = 2009L;

	public int ID;
	public String UGuid;
	public int Coin;
	public Date ActionTime;
	public int ProductID;
	public int State;
	public String Detail;
	public String Mobile;
	public String City;
}
