/*
 * Click handler that opens the NearbyRestaurants activity from Main with an explicit intent that
 * carries no extras.
 */
package selrobex.Mcdonalds;

import android.content.Intent;
import android.view.View;

class NearbyClickListener implements View.OnClickListener
{
	final Main main;

	NearbyClickListener(Main main)
	{
		this.main=main;
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent(main,NearbyRestaurants.class);
		main.startActivity(intent);
	}
}
