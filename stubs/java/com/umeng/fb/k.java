// Stand-in for the feedback SDK's agent (com.umeng.fb.k): instead of the SDK's feedback screen it
// opens Android's send sheet, where the user writes the feedback in an app of their choice.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class k {
	private final Context context;

	public k(Context context) {
		this.context = context;
	}

	/** Opens the feedback. */
	public void f() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, "问题反馈");
		context.startActivity(Intent.createChooser(send, "问题反馈"));
	}
}
