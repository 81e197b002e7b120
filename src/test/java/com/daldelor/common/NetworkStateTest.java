/*
 * Sets the shadow ConnectivityManager's active network and checks how CommonUtil.GetNetworkState
 * classifies it. No network or a disconnected one gives None, and connected WiFi gives Wifi. A
 * connected mobile network gives Wap or Mobile depending on its APN name.
 */
package com.daldelor.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest {

	private static NetworkState stateOf(NetworkInfo info) {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		return CommonUtil.GetNetworkState(context);
	}

	private static NetworkInfo network(int type, boolean connected, String extra) {
		// Available is always true, while connected drives both the detailed state and
		// isConnected.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
		// The extra info is where a mobile network's APN name is carried.
		shadowOf(info).setExtraInfo(extra);
		return info;
	}

	@Test
	public void getNetworkStateFollowsActiveNetwork() {
		assertEquals(NetworkState.None, stateOf(null));
		assertEquals(NetworkState.None, stateOf(network(ConnectivityManager.TYPE_WIFI, false, null)));
		assertEquals(NetworkState.Wifi, stateOf(network(ConnectivityManager.TYPE_WIFI, true, "\"home\"")));
		// An upper-case WAP APN name still gives Wap, while a mobile network with another name, or
		// none, gives Mobile.
		assertEquals(NetworkState.Wap, stateOf(network(ConnectivityManager.TYPE_MOBILE, true, "CMWAP")));
		assertEquals(NetworkState.Mobile, stateOf(network(ConnectivityManager.TYPE_MOBILE, true, "cmnet")));
		assertEquals(NetworkState.Mobile, stateOf(network(ConnectivityManager.TYPE_MOBILE, true, null)));
	}
}
