/*
 * Serializable record holding a list of TBEnterEntity items with a save date and time text.
 */
package com.daldelor.buy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class TBDataEntity  implements Serializable{
	private static final long serialVersionUID = 2009L;
	public  Date SaveDate;
	public String Time;
	public ArrayList<TBEnterEntity> Data;
}
