// Stand-in for the ad SDK's app-wall view (com.umeng.newxp.view.g); it shows no ads.
package com.umeng.newxp.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.umeng.newxp.c.a;

public class g {
	public g(Context context, a config) {
	}

	/** Would fill the container and list with ads; leaves both as they are. */
	public void a(ViewGroup container, ListView list) {
	}
}
