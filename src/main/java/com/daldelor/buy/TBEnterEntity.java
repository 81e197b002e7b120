/*
 * Holds one shopping entry's name, title, image URL, link and IsFX flag as a Serializable value.
 */
package com.daldelor.buy;

import java.io.Serializable;

public class TBEnterEntity implements Serializable {
	private static final long serialVersionUID = 2009L;
	public String Name;
	public String Title;
	public String ImageUrl;
	public String Url;
	public boolean IsFX;
}
