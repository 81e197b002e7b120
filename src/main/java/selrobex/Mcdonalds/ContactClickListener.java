/*
 * Opens the dialer with a fixed number filled in. ACTION_DIAL only fills in the number, so the
 * user still has to place the call.
 */
package selrobex.Mcdonalds;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** 拨打麦乐送电话 */
class ContactClickListener implements View.OnClickListener {
	Mailesong owner;
	ContactClickListener(Mailesong owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4008517517"));
		owner.startActivity(intent);
	}
}
