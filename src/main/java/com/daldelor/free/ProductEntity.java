package com.daldelor.free;

import java.io.Serializable;

/**
 * 产品实体类
 * 
 */
public class ProductEntity implements Serializable {
	/** This serialVersionUID for this class. */
	private static final long	serialVersionUID	= 2009L;

	/** 产品ID */
	public int					ID;

	/** 产品名称 */
	public String				Name;

	/** 产品图标 */
	public String				ImageUrl;

	/** 产品备注信息 */
	public String				Remark;

	/** 金币数量 */
	public int 				Coin;

	/** 产品排序 */
	public int					Sort;

	/** 是否是支付宝 */
	public boolean				isAlipay;

	/** 返回信息 */
	public String ReturnMsg;
}
