// Stand-in for the share SDK's sign-in handler base (com.umeng.socialize.sso.r): signs in nowhere.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class r {
	/** An activity result for this handler; none is ever awaited. */
	public void a(int requestCode, int resultCode, Intent data) {
	}

	/** Adds the platform to the share service; the stand-in share sheet needs no platforms. */
	public void i() {
	}
}
