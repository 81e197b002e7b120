/*
 * Connection kinds returned by CommonUtil.GetNetworkState; None means no connected network.
 */
package com.daldelor.common;

/** 当前网络状态 */
public enum NetworkState {
	None, Wifi, Wap, Mobile
}
