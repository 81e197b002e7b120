/*
 * Robolectric tests that drive the shopping part of the app as a user would, starting from
 * BuyRun.buyMain and building each started activity with BuyRun.next. Background loads are awaited
 * with BuyRun.until. The deal screens get a fixed last-known GPS fix and a city chosen through
 * CityList before they load. The WebView screens run with ShadowHistoryWebView so that Back can
 * walk a history the test pushes. Several assertions rely on list position 0 being the
 * pull-to-refresh header, so the first entry sits at position 1.
 */
package com.daldelor.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldelor.common.CommonUtil;
import com.daldelor.common.NetworkState;
import com.taobao.top.android.c;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BuyJobsTest {

	/** WebView history as the device keeps it: a step back or forward is possible while the list has that page. */
	@Implements(WebView.class)
	public static class ShadowHistoryWebView extends ShadowWebView {
		@Implementation
		protected boolean canGoBackOrForward(int steps) {
			WebBackForwardList list = copyBackForwardList();
			// Example: with four pages and the current index at 3, a step of -1 checks index 2 and
			// is allowed, while from index 0 it checks -1 and is refused.
			int i = list.getCurrentIndex() + steps;
			return i >= 0 && i < list.getSize();
		}
	}

	/**
	 * Clicks the given list position in BuyMain and builds whichever activity that click started.
	 */
	private static <T extends Activity> T open(BuyMain buy, int row) throws Exception {
		ListView list = (ListView) buy.findViewById(R.id.listView);
		list.performItemClick(null, row, row);
		return BuyRun.next(buy);
	}

	private static TaobaoMain taobaoMain() throws Exception {
		TaobaoMain tb = open(BuyRun.buyMain(), 0);
		// Entries load in the background, so both the data and its adapter must exist before rows
		// can be checked.
		BuyRun.until(() -> tb.tbData != null && tb.adapter != null);
		return tb;
	}

	/** Taken to the deals as at first run: CityList asks for the city (上海 is chosen), then it locates and loads. */
	private static DianpingMain dianpingMain() throws Exception {
		// The fix is stored before the deals screen opens, so the location read during loading
		// finds these coordinates and distances are measured from them.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		DianpingMain dp = open(BuyRun.buyMain(), 1);
		chooseCity(dp, 1);
		// Loading counts as done once the adapter exists and the list is shown.
		BuyRun.until(() -> dp.adapter != null && dp.lvList.getVisibility() == View.VISIBLE);
		return dp;
	}

	private static CityList chooseCity(DianpingMain dp, int row) throws Exception {
		// The intent is only peeked here, so BuyRun.next can still take it to build CityList, and
		// receiveResult can match it to the request.
		Intent intent = shadowOf(dp).peekNextStartedActivityForResult().intent;
		CityList cities = BuyRun.next(dp);
		((ListView) cities.findViewById(R.id.listView)).performItemClick(null, row, row);
		// The result carries null data, so DianpingMain learns the choice from what CityList
		// saved, which choosingAnotherCitySavesItReturnsAndReloads checks in app data.
		shadowOf(dp).receiveResult(intent, Activity.RESULT_OK, null);
		return cities;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Sends a Back key-down straight to the activity and returns whether the activity handled it.
	 */
	private static boolean back(Activity activity) {
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void buyMainListsTaobaoAndDealsEachOpeningItsScreen() throws Exception {
		BuyMain buy = BuyRun.buyMain();
		ListView list = (ListView) buy.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("团购", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// Each getNextStartedActivity call takes the intent off the queue, so the second check
		// sees only the second click's activity.
		list.performItemClick(null, 0, 0);
		assertEquals(TaobaoMain.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 1, 1);
		assertEquals(DianpingMain.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void taobaoMainShowsSavesAndRefreshesEntriesWithPictures() throws Exception {
		TaobaoMain tb = taobaoMain();
		TBEnterEntity first = tb.tbData.Data.get(0);
		assertTrue(tb.adapter.getCount() > 0);
		// Child 0 is the refresh header, so the first entry is child 1.
		View row = tb.lvList.getChildAt(1);
		assertEquals(first.Name, ((TextView) row.findViewById(R.id.name)).getText().toString());
		// Pictures are cached under BuyTools.TaobaoImagePath, named by the MD5 of their URL. The
		// wait ends once that file has content.
		BuyRun.until(() -> new File(BuyTools.TaobaoImagePath + CommonUtil.MD5(first.ImageUrl)).length() > 0);

		// pull to refresh: the header shows the refresh and closes when the new load is in
		long t = SystemClock.uptimeMillis();
		// The drag runs from y 10 to 610 in ten 60-pixel moves, which must be enough to pass the
		// header and start a refresh.
		tb.lvList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int i = 1; i <= 10; i++)
			tb.lvList.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + 60 * i, 0));
		tb.lvList.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 610, 0));
		View progress = tb.lvList.findViewById(R.id.head_progressBar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		BuyRun.until(() -> progress.getVisibility() == View.GONE);

		// next time the saved entries show at once, before any load
		TaobaoMain again = Robolectric.buildActivity(TaobaoMain.class).setup().get();
		assertEquals(tb.adapter.getCount(), again.adapter.getCount());
		assertEquals(first.Url, again.tbData.Data.get(0).Url);
	}

	@Test
	@Config(shadows = ShadowHistoryWebView.class)
	public void taobaoViewLoadsEntryForUserOpensTaobaoLinksAndBacksOverRedirects() throws Exception {
		TaobaoMain tb = taobaoMain();
		TBEnterEntity first = tb.tbData.Data.get(0);
		// Position 1 is entry 0, the row under the header.
		tb.lvList.performItemClick(null, 1, 1);
		TaobaoView view = BuyRun.next(tb);
		String uid = CommonUtil.AppDataGet(view, "UID");
		assertFalse(uid.equals(""));
		// Entry URLs hold a $ that the view replaces with the stored UID before loading.
		String url = first.Url.replace("$", uid);
		assertTrue(first.Url.contains("$"));
		assertEquals(url, shadowOf(view.webView).getLastLoadedUrl());
		assertEquals(first.Name, view.title.getText().toString());

		WebViewClient client = shadowOf(view.webView).getWebViewClient();
		// The custom-scheme link first raises an alert asking for the client to be installed. Once
		// the client's package is installed in the shadow package manager, the same link starts an
		// activity carrying it.
		client.shouldOverrideUrlLoading(view.webView, "taobao://item.taobao.com/item.htm?id=1");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("安装淘宝客户端"));
		PackageInfo taobao = new PackageInfo();
		taobao.packageName = "com.taobao.taobao";
		shadowOf(view.getPackageManager()).installPackage(taobao);
		client.shouldOverrideUrlLoading(view.webView, "taobao://item.taobao.com/item.htm?id=1");
		assertEquals("taobao://item.taobao.com/item.htm?id=1", shadowOf(view).getNextStartedActivity().getDataString());

		// History runs from 0 to 3: the entry's URL, a channel page, a click redirect and the item
		// page, with the current index at 3.
		ShadowWebView web = shadowOf(view.webView);
		web.pushEntryToHistory(url);
		web.pushEntryToHistory("http://h5.m.taobao.com/channel.htm");
		web.pushEntryToHistory("http://s.click.taobao.com/t?e=item");
		web.pushEntryToHistory("http://h5.m.taobao.com/item.htm?id=1");
		// Back from the item page lands on index 1, passing over the redirect at index 2.
		back(view);
		assertEquals(1, view.webView.copyBackForwardList().getCurrentIndex());
		assertFalse(view.isFinishing());
		back(view); // the entry's own click-redirect page is stepped over too
		assertTrue(view.isFinishing());
	}

	@Test
	public void taobaoSearchBoxOpensResultsPageForKey() throws Exception {
		TaobaoMain tb = taobaoMain();
		EditText search = (EditText) tb.findViewById(R.id.search_edit);
		search.setText("连衣裙 红");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TaobaoList list = BuyRun.next(tb);
		// The key goes UTF-8 encoded into the q parameter, with the space becoming a plus.
		assertEquals("http://s.m.taobao.com/h5?q=%E8%BF%9E%E8%A1%A3%E8%A3%99+%E7%BA%A2",
				shadowOf(list.webView).getLastLoadedUrl());
	}

	@Test
	public void dealsAskCityLocateLoadSignedPagesAndSearch() throws Exception {
		DianpingMain dp = dianpingMain();
		assertEquals("上海", dp.cityName.getText().toString());
		// The stored GPS longitude shows the page located from LocationManager's last known fix.
		assertEquals(121.4737, dp.longitude, 1e-6);
		DianpingEntity first = dp.bandList.get(0);
		View row = dp.adapter.getView(0, null, dp.lvList);
		// The title, price, point, distance and count fields of the first deal, joined with
		// spaces. Distance is shown in kilometres with one decimal.
		assertEquals("海鲜排档：100元代金券 ￥85.00 返51金币 5.9km 149", text(row, R.id.title) + " " + text(row, R.id.price)
				+ " " + text(row, R.id.point) + " " + text(row, R.id.distance) + " " + text(row, R.id.count));
		assertEquals(View.GONE, row.findViewById(R.id.isReservation).getVisibility());
		// the second deal needs reservation: marked
		assertEquals(View.VISIBLE, dp.adapter.getView(1, null, dp.lvList).findViewById(R.id.isReservation).getVisibility());
		// Position 1 is bandList entry 0, and the clicked deal travels as the parcelable extra
		// Entity.
		dp.lvList.performItemClick(null, 1, 1);
		DianpingEntity sent = shadowOf(dp).getNextStartedActivity().getParcelableExtra("Entity");
		assertEquals(first.deal_id, sent.deal_id);

		int pageOne = dp.bandList.size();
		dp.adapter.getView(pageOne - 1, null, dp.lvList); // the last row is shown: the next page loads
		Thread.sleep(1000); // and comes in, but the rows change only on the UI thread
		assertEquals(pageOne, dp.adapter.getCount());
		dp.lvList.setSelection(pageOne);
		BuyRun.until(() -> dp.bandList.size() > pageOne);
		assertEquals(2, dp.tuanPage);

		EditText search = (EditText) dp.findViewById(R.id.search_edit);
		search.setText("没有的团购");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		BuyRun.until(() -> dp.noFind.getVisibility() == View.VISIBLE);
		assertEquals("找不到与“没有的团购”相关的团购", dp.noFind.getText().toString());
	}

	@Test
	public void dealsShowAFailedLoadAndGetAFailedPageOnTheNextScroll() throws Exception {
		// The screen is opened without dianpingMain, so no GPS fix is set, and the first load
		// fails through the dead WAP proxy.
		DianpingMain dp = open(BuyRun.buyMain(), 1);
		// An active, connected mobile network whose APN name marks it as WAP.
		NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, true);
		shadowOf(wap).setExtraInfo("cmwap");
		shadowOf((ConnectivityManager) dp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wap);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9"); // the WAP proxy is down: loads fail as with no network
		// The finally block clears the proxy properties so later tests in the same JVM are not
		// sent to the dead port.
		try {
			chooseCity(dp, 1);
			BuyRun.until(() -> dp.noFind.getVisibility() == View.VISIBLE);
			assertEquals("获取团购信息失败，请稍后再试！", dp.noFind.getText().toString());

			dp.currNetworkState = NetworkState.Wifi; // as onResume reads it
			((EditText) dp.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			// The untouched, empty search box brings back the first page, which holds 20 deals in
			// this data.
			BuyRun.until(() -> dp.adapter.getCount() == 20);
			dp.currNetworkState = NetworkState.Wap;
			// Showing row 19, the last row, asks for page 2. Over WAP that request fails and a
			// toast reports it.
			dp.adapter.getView(19, null, dp.lvList);
			BuyRun.until(() -> ShadowToast.getTextOfLatestToast());
			assertEquals("获取团购信息失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
			dp.currNetworkState = NetworkState.Wifi;
			// Back on WiFi, the same row asks again, and page 2 brings 5 more rows.
			dp.adapter.getView(19, null, dp.lvList);
			BuyRun.until(() -> dp.adapter.getCount() == 25);
			// Index 20 holds page 2's first deal, so the failed request did not move the page on.
			assertEquals("1-1021", dp.bandList.get(20).deal_id); // page 2, not skipped
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	@Config(shadows = ShadowHistoryWebView.class)
	public void dealViewShowsPageForUserDialsAndBacksOverCpsPages() throws Exception {
		DianpingMain dp = dianpingMain();
		DianpingEntity deal = dp.bandList.get(0);
		dp.lvList.performItemClick(null, 1, 1);
		DianpingView view = BuyRun.next(dp);
		// The deal URL gets a uid made of a, the stored TID and l1.
		String url = deal.deal_h5_url + "?uid=a" + CommonUtil.AppDataGet(view, "TID") + "l1";
		assertEquals(url, shadowOf(view.webView).getLastLoadedUrl());
		assertEquals("返85金币", view.title.getText().toString());

		// A tel: link is handed to the dialer instead of loading in the page.
		shadowOf(view.webView).getWebViewClient().shouldOverrideUrlLoading(view.webView, "tel:01088886666");
		Intent dial = shadowOf(view).getNextStartedActivity();
		assertEquals("android.intent.action.DIAL", dial.getAction());
		assertEquals("tel:01088886666", dial.getDataString());

		ShadowWebView web = shadowOf(view.webView);
		// History holds the deal page, a cps redirect and a shop page, with the current index at
		// 2. The first Back skips the redirect and lands on 0, and the next Back finishes.
		web.pushEntryToHistory(url);
		web.pushEntryToHistory("http://cps.dianping.com/go?d=1");
		web.pushEntryToHistory("http://m.dianping.com/shop/1");
		back(view);
		assertEquals(0, view.webView.copyBackForwardList().getCurrentIndex());
		back(view);
		assertTrue(view.isFinishing());
	}

	@Test
	public void choosingAnotherCitySavesItReturnsAndReloads() throws Exception {
		DianpingMain dp = dianpingMain();
		String shanghaiDeal = dp.bandList.get(0).deal_id;
		// Tapping the city name asks CityList for a result with return set to true.
		dp.cityName.performClick();
		assertTrue(shadowOf(dp).peekNextStartedActivityForResult().intent.getBooleanExtra("return", false));
		// Row 0 is 北京. CityList finishes, stores it as cityname, and the deals reload.
		CityList cities = chooseCity(dp, 0);
		assertTrue(cities.isFinishing());
		assertEquals("北京", CommonUtil.AppDataGet(dp, "com.daldelor.buy", "cityname"));
		assertEquals("北京", dp.cityName.getText().toString());
		BuyRun.until(() -> dp.lvList.getVisibility() == View.VISIBLE);
		// Ids starting with 2- mark the reloaded 北京 deals. The earlier 上海 deal had no such id, so
		// the list really changed.
		assertTrue(dp.bandList.get(0).deal_id.startsWith("2-"));
		assertEquals("", text(dp.adapter.getView(0, null, dp.lvList), R.id.distance)); // over 20 km away: no distance
		assertFalse(shanghaiDeal.startsWith("2-"));
	}

	@Test
	public void taobaoAuthLoadsAuthorizationPageAndFinishesOnCallbackOrBack() {
		// Each TaobaoAuth is built fresh: the first is finished by the callback URL, the second by
		// its back button.
		TaobaoAuth auth = Robolectric.buildActivity(TaobaoAuth.class).setup().get();
		WebView web = (WebView) auth.findViewById(R.id.webView);
		// The test builds its own c from a key and compares its a() value with the first URL
		// loaded.
		c client = c.a("mtop-key-placeholder");
		assertEquals(client.a(), shadowOf(web).getLastLoadedUrl());
		WebViewClient pages = shadowOf(web).getWebViewClient();
		// An ordinary URL stays in the WebView and leaves the activity open.
		pages.shouldOverrideUrlLoading(web, "https://auth.top-open.example/login");
		assertEquals("https://auth.top-open.example/login", shadowOf(web).getLastLoadedUrl());
		assertFalse(auth.isFinishing());
		// A URL starting with client.c() and carrying an access_token fragment ends the activity.
		pages.shouldOverrideUrlLoading(web, client.c() + "#access_token=t");
		assertTrue(auth.isFinishing());

		TaobaoAuth other = Robolectric.buildActivity(TaobaoAuth.class).setup().get();
		other.findViewById(R.id.back).performClick();
		assertTrue(other.isFinishing());
	}
}
