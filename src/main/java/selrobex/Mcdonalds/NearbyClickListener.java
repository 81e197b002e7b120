package selrobex.Mcdonalds;

import android.content.Intent;
import android.view.View;

class NearbyClickListener implements View.OnClickListener
{
	final Main that;

	NearbyClickListener(Main l)
	{
		that=l;
	}

	@Override
	public void onClick(View v) {
		// Opens NearbyRestaurants with no extras.
		Intent intent=new Intent(that,NearbyRestaurants.class);
		that.startActivity(intent);
	}
}
