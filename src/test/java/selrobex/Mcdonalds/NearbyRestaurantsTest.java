/*
 * Tests the nearby-restaurant screen with a GPS fix set on the shadow LocationManager and a
 * geocoder shadow that places every fix in the city and province held in two static fields. Tests
 * set those fields and the fix before the screen starts, wait for locating and loading to end,
 * then check the distance order, the call and map actions, the per-city cache file, the province
 * fallback, keeping the list while relocating, and stopping on leave. The last test checks
 * StoreComparator alone.
 */
package selrobex.Mcdonalds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.daldelor.common.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import selrobex.Mcdonalds.Entitys.Restaurant;
import selrobex.Mcdonalds.Entitys.StoreComparator;
import selrobex.Mcdonalds.Entitys.StoreGroup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NearbyRestaurantsTest.PlaceGeocoder.class)
public class NearbyRestaurantsTest {

	/**
	 * Static so the shadow can read them; each test that locates sets both fields before it
	 * starts.
	 */
	static final String CITY = "上海市";
	static String city = CITY, province = CITY;

	/** The device's geocoder: every fix lies in city (Robolectric's own keeps an answer per Geocoder object). */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		/**
		 * Replaces getFromLocation for every Geocoder, ignoring the coordinates and maxResults: it
		 * returns one Address built from city and province, so the screen's place line reads city
		 * followed by 人民大道.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address place = new Address(Locale.CHINA);
			place.setLocality(city);
			place.setAdminArea(province);
			place.setAddressLine(0, city + "人民大道");
			return Collections.singletonList(place);
		}
	}

	/**
	 * Puts a fresh fix on the GPS provider; its accuracy of 35.8 shows on screen as 误差35m, so the
	 * display truncates rather than rounds.
	 */
	private static void setFix(double latitude, double longitude) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(35.8f);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Job 11: Main's 附近餐厅 locates, lists the city's shops nearest first with call and map; retry; the cache shows next time. */
	@Test
	public void listsCityShopsNearestFirst() {
		city = province = CITY;
		setFix(31.2304, 121.4737);
		Main main = AppRun.main().get();
		main.findViewById(R.id.btShop).performClick();
		final NearbyRestaurants n = (NearbyRestaurants) AppRun.next(main, NearbyRestaurants.class).setup().get();
		// The load is done once the adapter exists and the loading dialog is no longer showing.
		AppRun.until(() -> n.adapter != null && !n.loadingDialog.isShowing());
		assertEquals(CITY + "人民大道(误差35m)", n.gpsText.getText().toString());
		List<Restaurant> shops = n.shopData.stores;
		assertTrue(shops.size() > 1);
		// Pairwise check that distances never decrease down the list.
		for (int i = 1; i < shops.size(); i++) assertTrue(shops.get(i - 1).distance <= shops.get(i).distance);
		View row = n.adapter.getView(0, null, n.listView);
		assertEquals(shops.get(0).name, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tvDistance)).getText().toString().endsWith("m"));
		row.findViewById(R.id.btn_call).performClick();
		Intent call = shadowOf(n).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:" + shops.get(0).phone, call.getDataString());
		row.findViewById(R.id.btn_tomap).performClick();
		assertTrue(shadowOf(n).getNextStartedActivity().getDataString().contains(shops.get(0).latitude + "," + shops.get(0).longitude));

		// Refresh shows the locating message at once; the test then waits for the locating flag to
		// clear.
		n.refreshButton.performClick();
		assertEquals("正在获取当前位置...", n.gpsText.getText().toString());
		AppRun.until(() -> !n.locating);

		// The load left a file named after the city plus ".dat", holding as many stores as the
		// screen shows.
		StoreGroup saved = (StoreGroup) CommonUtil.ObjectFromFile(n, CITY + ".dat");
		assertEquals(shops.size(), saved.stores.size());
		main.findViewById(R.id.btShop).performClick();
		NearbyRestaurants again = (NearbyRestaurants) AppRun.next(main, NearbyRestaurants.class).setup().get();
		// With that cache present, one idle of the main looper is enough: the adapter is set and
		// loadingDialog was never created, so no server load ran.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(again.adapter);
		assertNull(again.loadingDialog);
	}

	/** A city without shops of its own gets its province's. */
	@Test
	public void cityWithoutShopsGetsItsProvinces() {
		// The reported city has no shops of its own and lies in a different province; the screen
		// falls back to the province's list, two shops here.
		city = "宁波市";
		province = "浙江省";
		setFix(29.8683, 121.544);
		Main main = AppRun.main().get();
		main.findViewById(R.id.btShop).performClick();
		final NearbyRestaurants n = (NearbyRestaurants) AppRun.next(main, NearbyRestaurants.class).setup().get();
		AppRun.until(() -> !n.locating && !n.loadingDialog.isShowing());
		assertEquals(2, n.shopData.stores.size());
		// Counts only data rows: the ListView's adapter count minus its header and footer views.
		assertEquals(2, n.listView.getAdapter().getCount() - n.listView.getFooterViewsCount() - n.listView.getHeaderViewsCount());
	}

	/** Locating again in a city without cached shops keeps the shown list until the load has its shops. */
	@Test
	public void relocatingKeepsTheListUntilTheNewShopsAreIn() {
		city = province = CITY;
		setFix(31.2304, 121.4737);
		final NearbyRestaurants n = Robolectric.buildActivity(NearbyRestaurants.class).setup().get();
		AppRun.until(() -> n.adapter != null);
		int shown = n.adapter.getCount();
		city = "宁波市";
		province = "浙江省";
		setFix(29.8683, 121.544);
		n.refreshButton.performClick();
		// Right after relocating, the old count still shows; the old list is kept until the new
		// city's two shops arrive.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, n.adapter.getCount());
		AppRun.until(() -> n.adapter.getCount() == 2);
	}

	/** Leaving the screen while locating again stops the location client: the fix never reaches the closed screen. */
	@Test
	public void leavingWhileLocatingStopsTheClient() {
		// Leaves the screen straight after refresh; after idling, the status text must still be
		// the locating message, as no fix was delivered.
		ActivityController<NearbyRestaurants> c = Robolectric.buildActivity(NearbyRestaurants.class).setup();
		c.get().refreshButton.performClick();
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在获取当前位置...", c.get().gpsText.getText().toString());
	}

	/** refreshShopList's 重新排序 orders by distance, nearest first. */
	@Test
	public void storesSortNearestFirst() {
		List<Restaurant> stores = new ArrayList<Restaurant>();
		// Unordered distances, with 20.5 and 20.25 close together, so the comparator must order
		// fractions and not only whole metres.
		for (double d : new double[] { 1500, 20.5, 20.25, 300 }) {
			Restaurant r = new Restaurant();
			r.distance = d;
			stores.add(r);
		}
		// Ascending order is expected: 20.25, 20.5, 300, 1500.
		Collections.sort(stores, new StoreComparator());
		double[] sorted = new double[stores.size()];
		for (int i = 0; i < sorted.length; i++) sorted[i] = stores.get(i).distance;
		assertTrue(Arrays.equals(new double[] { 20.25, 20.5, 300, 1500 }, sorted));
	}
}
