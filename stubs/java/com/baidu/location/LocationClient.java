// Stand-in for the location SDK's LocationClient (com.baidu.location): a request takes Android's
// last known fix (LocationManager, the newest any provider has) and its city, province and address
// (Geocoder), and hands them to the listeners on the main thread. Without a fix the location has
// no coordinates; without a place its names are null.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	/** Locates once; the listeners get the result later on the main thread while started. */
	public void requestLocation() {
		if (!started) return;
		final BDLocation location = locate();
		handler.post(new Runnable() {
			public void run() {
				if (!started) return;
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
					listener.onReceiveLocation(location);
			}
		});
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		for (String provider : manager.getAllProviders()) {
			Location last = manager.getLastKnownLocation(provider);
			if (last != null && (fix == null || last.getTime() > fix.getTime())) fix = last;
		}
		if (fix == null) return new BDLocation(0, 0, 0, null, null, null);
		String city = null, province = null, address = null;
		try {
			List<Address> places = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (places != null && places.size() > 0) {
				Address place = places.get(0);
				city = place.getLocality();
				province = place.getAdminArea();
				address = place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0) : null;
			}
		} catch (IOException e) {
			// No place names for this fix.
		}
		return new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), city, province, address);
	}
}
