package selrobex.Mcdonalds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldelor.common.CommonUtil;
import com.daldelor.free.FreeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import selrobex.Mcdonalds.Entitys.FoodItem;
import selrobex.Mcdonalds.Entitys.MenuSnapshot;

@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

	private static View row(Main m, int position) {
		return m.adapter.getView(position, null, m.listView);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks a list item of the latest dialog (items, single or multiple choice). */
	private static void choose(int position) {
		ListView list = dialog().getListView();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		AppRun.later(0);
	}

	/** The texts of the tip switcher's two views (the host's switcher keeps which is shown apart from which gets the text). */
	private static String switcher(Main m) {
		return ((TextView) m.exchangeSwitcher.getChildAt(0)).getText() + "|" + ((TextView) m.exchangeSwitcher.getChildAt(1)).getText();
	}

	/** A cached data.dat with one coupon, expiring on the given day. */
	private static void cache(Date expiry) {
		MenuSnapshot snap = new MenuSnapshot();
		snap.title = CommonUtil.DateCHFormat.format(expiry);
		snap.foods = new ArrayList<FoodItem>();
		FoodItem f = new FoodItem();
		f.code = "S0099";
		f.imageUrl = "cached.jpg";
		f.tags = new ArrayList<String>();
		f.tags.add("cached");
		snap.foods.add(f);
		CommonUtil.ObjectToFile(snap, org.robolectric.RuntimeEnvironment.getApplication(), "data.dat");
	}

	/** Job 3: the coupons load into the list with code, price, saving and tags, the expiry line, and the offer to download them. */
	@Test
	public void couponsLoadIntoTheList() {
		Main m = AppRun.main().get();
		assertEquals(15, m.adapter.getCount());
		View r = row(m, 0);
		assertEquals("S0015: ￥22.00", text(r, R.id.mainTitle));
		assertEquals("省\n￥8.50", text(r, R.id.mainSave));
		assertEquals("汉堡\n小食\n组合", text(r, R.id.mainInfo));
		assertEquals("1份", text(r, R.id.mainCount));
		assertTrue(m.expiryDateText.getText().toString().startsWith("有效期至：20"));
		assertEquals("您还没有下载优惠券或者优惠券已过期！", shadowOf(dialog()).getTitle().toString());
		assertNotNull(CommonUtil.ObjectFromFile(m, "data.dat"));
	}

	/** Job 4: ticks and quantities give the summary line, and it survives pause and resume. */
	@Test
	public void ticksAndQuantitiesSumUpAndSurvivePause() {
		ActivityController<Main> c = AppRun.main();
		Main m = c.get();
		row(m, 0).findViewById(R.id.mainCheck).performClick();
		row(m, 2).findViewById(R.id.mainCheck).performClick();
		row(m, 0).findViewById(R.id.mainCount).performClick();
		choose(2);
		assertEquals("2/15，合计：￥96.00 (省￥35.00)", m.priceText.getText().toString());
		assertEquals(View.VISIBLE, m.toolsLayout.getVisibility());

		c.pause().resume();
		assertEquals("2/15，合计：￥96.00 (省￥35.00)", m.priceText.getText().toString());
		assertTrue(((CheckBox) row(m, 2).findViewById(R.id.mainCheck)).isChecked());
		assertEquals("3份", text(row(m, 0), R.id.mainCount));
	}

	/** Job 5: a tap on a coupon without its image offers the download; the selected one downloads with the panel and shows. */
	@Test
	public void downloadSelectedCouponShowsItsImage() {
		final Main m = AppRun.main().get();
		row(m, 1).findViewById(R.id.mainCheck).performClick();
		row(m, 1).findViewById(R.id.mainImg).performClick();
		assertTrue(m.selectDialog.isShowing());
		choose(0);
		assertTrue(m.downloading);
		assertEquals(m.rootLayout, m.downloadLayout.getParent());
		assertEquals("共需下载1张优惠券", m.remainingText.getText().toString());
		AppRun.until(() -> !m.downloading);
		assertEquals("优惠券下载已完成", ShadowToast.getTextOfLatestToast());
		assertEquals(null, m.downloadLayout.getParent());
		FoodItem f = m.shownItems.get(1);
		assertTrue(new File(ImageUtils.STORAGE_DIR + f.imageFileName()).exists());
		assertTrue(new File(ImageUtils.STORAGE_DIR + f.imageFileName() + "s").exists());
		View r = row(m, 1);
		assertTrue(((ImageView) r.findViewById(R.id.mainImg)).getDrawable() instanceof BitmapDrawable);

		r.findViewById(R.id.mainImg).performClick();
		Intent view = shadowOf(m).getNextStartedActivity();
		assertEquals(ViewImages.class.getName(), view.getComponent().getClassName());
		assertEquals(1, view.getIntExtra("index", -1));
	}

	/** Download selected skips coupons already on disk; a long press on the panel cancels a download. */
	@Test
	public void downloadSkipsImagesOnDiskAndLongPressCancels() {
		final Main m = AppRun.main().get();
		row(m, 0).findViewById(R.id.mainCheck).performClick();
		shadowOf(m).clickMenuItem(1);
		choose(0);
		AppRun.until(() -> !m.downloading);
		shadowOf(m).clickMenuItem(1);
		choose(0);
		assertEquals("您选择的优惠券都已经下载过了！", ShadowToast.getTextOfLatestToast());
		assertFalse(m.downloading);

		shadowOf(m).clickMenuItem(1);
		choose(1);
		assertEquals("共需下载14张优惠券", m.remainingText.getText().toString());
		m.downloadLayout.performLongClick();
		AppRun.until(() -> !m.downloading);
		assertEquals("优惠券下载已被取消", ShadowToast.getTextOfLatestToast());
	}

	/** Job 6: the ticked foods filter the list, which keeps the chosen coupons; the bar or 取消筛选 shows all again. */
	@Test
	public void filterKeepsChosenCouponsAndResets() {
		Main m = AppRun.main().get();
		row(m, 1).findViewById(R.id.mainCheck).performClick(); // S0016: 汉堡, 饮品, 组合
		m.filterButton.performClick();
		assertEquals("[小食, 早餐, 汉堡, 甜品, 组合, 饮品]", m.categoryNames.toString());
		choose(0); // 小食: S0015, S0017, B0201, B0202, B0203
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, m.filterText.getVisibility());
		StringBuilder codes = new StringBuilder();
		for (FoodItem f : m.shownItems) codes.append(f.code).append(' ');
		assertEquals("S0015 S0016 S0017 B0201 B0202 B0203", codes.toString().trim());
		assertEquals(6, m.adapter.getCount());

		m.filterText.performClick();
		assertEquals(15, m.adapter.getCount());
		assertEquals(View.GONE, m.filterText.getVisibility());

		m.priceText.performClick();
		choose(0);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, m.filterText.getVisibility());
		m.priceText.performClick();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(15, m.adapter.getCount());
		assertEquals(View.GONE, m.filterText.getVisibility());
	}

	/** Job 7: the order summary adds quantities per food; 显示图片 opens the chosen coupons; 清空 clears. */
	@Test
	public void orderSummaryShowsImagesAndClears() {
		Main m = AppRun.main().get();
		row(m, 0).findViewById(R.id.mainCheck).performClick(); // S0015: 汉堡, 小食, 组合
		row(m, 1).findViewById(R.id.mainCheck).performClick(); // S0016: 汉堡, 饮品, 组合
		row(m, 1).findViewById(R.id.mainCount).performClick();
		choose(1);
		m.viewButton.performClick();
		assertEquals("总计：￥68.00\n省：￥22.50", shadowOf(dialog()).getTitle().toString());
		assertEquals("小食\n汉堡 X 3份\n组合 X 3份\n饮品 X 2份", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		Intent images = shadowOf(m).getNextStartedActivity();
		assertEquals(ViewImages.class.getName(), images.getComponent().getClassName());
		assertTrue(images.getBooleanExtra("isOnly", false));

		m.viewButton.performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0/15，合计：￥0.00 (省￥0.00)", m.priceText.getText().toString());
	}

	private static void pull(Main m) {
		m.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		m.listView.layout(0, 0, 480, 800);
		long t = SystemClock.uptimeMillis();
		m.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int i = 1; i <= 10; i++)
			m.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 10 + 60 * i, 0));
		m.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, 610, 0));
		assertTrue(m.refreshing);
		AppRun.until(() -> !m.refreshing);
	}

	/** Job 8: cached coupons show; a pull reloads them from the server; a pull that fails puts the header back. */
	@Test
	public void pullReloadsCachedCouponsFromServer() {
		cache(new Date());
		ActivityController<Main> main = AppRun.main();
		final Main m = main.get();
		assertEquals(1, m.adapter.getCount());
		pull(m);
		assertEquals(15, m.adapter.getCount());

		NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true);
		shadowOf(wap).setExtraInfo("cmwap");
		shadowOf((ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wap);
		main.pause().resume();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9"); // the WAP proxy is down
		try {
			pull(m);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		assertEquals("从服务器获取数据失败，请重试！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, m.listView.findViewById(R.id.head_progressBar).getVisibility());
		assertEquals(15, m.adapter.getCount());
	}

	/** The download dialog's third choice updates the cached coupons from the server. */
	@Test
	public void updateChoiceReloadsCachedCoupons() {
		cache(new Date());
		final Main m = AppRun.main().get();
		shadowOf(m).clickMenuItem(1);
		choose(2);
		AppRun.until(() -> !m.refreshing);
		assertEquals(15, m.adapter.getCount());
	}

	/** Without a network Main says so, and the download dialog refuses every choice. */
	@Test
	public void withoutNetworkNothingLoads() {
		MainTab tab = AppRun.mainTab();
		ConnectivityManager cm = (ConnectivityManager) tab.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Main m = AppRun.tab(tab, "优惠券", Main.class).setup().get();
		AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("无法确认您的链接方式，请重新设置", ShadowToast.getTextOfLatestToast());
		shadowOf(m).clickMenuItem(1);
		choose(2);
		assertEquals("无可用的网络连接", ShadowToast.getTextOfLatestToast());
		assertEquals(null, m.adapter);
	}

	/** A reply that is not the coupon data (here from the WAP proxy) fails the load; the expired cache is not shown as new. */
	@Test
	public void replyThatIsNotCouponDataFailsTheLoad() throws Exception {
		cache(new Date(System.currentTimeMillis() - 3 * 86400000L));
		final ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (true) try (Socket s = proxy.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				while (!in.readLine().isEmpty());
				s.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n<html>".getBytes());
			} catch (Exception e) {
				return;
			}
		}).start();
		MainTab tab = AppRun.mainTab();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + proxy.getLocalPort());
		try {
			NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true);
			shadowOf(wap).setExtraInfo("cmwap");
			shadowOf((ConnectivityManager) tab.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wap);
			final Main m = AppRun.tab(tab, "优惠券", Main.class).setup().get();
			AppRun.until(() -> !m.progressDialog.isShowing());
			assertEquals("从服务器获取数据失败，请重试！", ShadowToast.getTextOfLatestToast());
			assertEquals(null, m.adapter);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			proxy.close();
		}
	}

	/** Cached data is used through its expiry day and reloaded from the server after it. */
	@Test
	public void cacheIsReloadedOnlyAfterItsExpiryDay() {
		cache(new Date(System.currentTimeMillis() - 86400000L));
		assertEquals(15, AppRun.main().get().adapter.getCount());
	}

	/** Job 9: the tip switcher rotates the exchange tips; after ten seconds the couponk prompt's 下载 starts the download. */
	@Test
	public void tipsRotateAndCouponkPromptDownloads() {
		Main m = AppRun.main().get();
		ArrayList<String> tips = FreeUtil.FreeDataGet(m).ExchangeInfoData;
		AppRun.later(5000);
		assertTrue(switcher(m).contains(tips.get(1)));
		AppRun.later(5000);
		assertTrue(switcher(m).contains(tips.get(2)));
		assertEquals("肯德基优惠券提醒", shadowOf(dialog()).getTitle().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		final File apk = new File(android.os.Environment.getExternalStorageDirectory(), "daldelor/download/couponk.apk");
		AppRun.until(apk::exists);
	}

	/** 不再提醒 saves the choice, so the next start does not prompt. */
	@Test
	public void noRemindStopsTheCouponkPrompt() {
		Main m = AppRun.main().get();
		AppRun.later(10000);
		AlertDialog prompt = dialog();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1", CommonUtil.AppDataGet(m, "couponk"));
		m = org.robolectric.Robolectric.buildActivity(Main.class).setup().get();
		AppRun.later(10000);
		assertTrue(prompt == dialog() || !"肯德基优惠券提醒".equals(shadowOf(dialog()).getTitle().toString()));
	}
}
