/*
 * Robolectric tests of the task side: the start-up load, TaskHome, TaskList, TaskDetail and
 * TradeRecordList. Each test runs the app's start through FreeApp, so Splash's load fills the
 * stored FreeEntity and TaskDataEntity that FreeUtil reads back. The test then edits that stored
 * data (an older Time, a removed Order or DownUrl entry, a shifted SaveDate) to choose which
 * branch the screen takes. pull fakes a pull-to-refresh gesture on a RefreshListView and is shared
 * with FreeCoinsTest; network sets the connected network type. Network failures are made with
 * FreeApp.proxyDown, which this file undoes in finally.
 */
package com.daldelor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daldelor.common.CommonUtil;
import com.daldelor.common.Guide;
import com.daldelor.common.RefreshListView;
import com.daldelor.common.WebBrowser;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import selrobex.Mcdonalds.MainTab;
import selrobex.Mcdonalds.Splash;

@RunWith(RobolectricTestRunner.class)
public class FreeTasksTest {
	/**
	 * The test's Robolectric application, used for stored data and system services.
	 */
	final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Runs only the work already due on the main looper, without moving its clock. It is used
	 * after dialog button clicks.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A pull to refresh from the list's top, a moment later. */
	static void pull(RefreshListView list) {
		// a finger on the screen puts the window in touch mode (Robolectric's direct dispatch skips that)
		ReflectionHelpers.setField(ReflectionHelpers.getField(list, "mAttachInfo"), "mInTouchMode", true);
		// The list is told of the change as the window would tell it.
		list.onTouchModeChanged(true);
		list.setSelection(0);
		// A second of looper time lets the move to the top take effect before the gesture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long t = SystemClock.uptimeMillis();
		// Down at y 10, then a move and release at y 1000 within 20 ms, is a 990-pixel drag from
		// the list's top that the tests take as a full pull.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 1000, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 1000, 0));
	}

	/**
	 * Makes an active, connected network of that type, for example ConnectivityManager.TYPE_WIFI,
	 * with subtype 0.
	 */
	void network(int type) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** TaskHome from its tab, past the first-run Guide. */
	TaskHome home(String imei) throws Exception {
		TaskHome home = FreeApp.tab("免费赚金币", TaskHome.class, imei);
		// Reading the Guide Intent also removes it, so the caller's next follow sees the screen
		// that TaskHome opens.
		assertEquals(Guide.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		return home;
	}

	/**
	 * A new user's TaskList, opened from TaskHome's task button.
	 */
	TaskList taskList() throws Exception {
		TaskHome home = home(null);
		home.findViewById(R.id.btTask).performClick();
		return FreeApp.follow(home, TaskList.class);
	}

	@Test
	public void startStoresUserProductsAndTasks() throws Exception {
		FreeApp.start(null);
		FreeEntity free = FreeUtil.FreeDataGet(app);
		// A new user gets a positive TID, which is also stored under the app data key TID, while
		// UID stays 0.
		assertTrue(free.TID > 0);
		assertEquals(String.valueOf(free.TID), CommonUtil.AppDataGet(app, "TID"));
		assertEquals("0", CommonUtil.AppDataGet(app, "UID"));
		assertEquals(5, free.Products.size());
		// Products are sorted by Sort; only the ends are compared.
		assertTrue(free.Products.get(0).Sort <= free.Products.get(4).Sort);
		assertFalse(free.ExchangeInfoData.isEmpty());
		TaskDataEntity tasks = FreeUtil.TaskDataGet(app);
		assertFalse(tasks.Data.isEmpty());
		// The link under coupon is the one that TaskDetail's upgrade download uses below.
		assertTrue(tasks.DownUrl.containsKey("coupon"));
		// a second start with the data stored: same user, the task data is current and kept
		FreeApp.start(null);
		assertEquals(free.TID, FreeUtil.FreeDataGet(app).TID);
		// An unchanged SaveDate shows that the second start kept the stored task data rather than
		// saving it again.
		assertEquals(tasks.SaveDate, FreeUtil.TaskDataGet(app).SaveDate);
	}

	@Test
	public void taskHomeListsTradeInfoAndOpensItsScreens() throws Exception {
		MainTab main = FreeApp.start(null);
		TaskDataEntity stored = FreeUtil.TaskDataGet(app);
		stored.Time = "2000-01-01"; // older task data than the server's
		stored.Data.remove(0); // which has a task more
		FreeUtil.TaskDataSave(app, stored);
		// Built on the same MainTab's tab Intent, so it sees the edited stored data.
		TaskHome home = Robolectric.buildActivity(TaskHome.class, FreeApp.tabIntent(main, "免费赚金币")).setup().get();
		assertEquals(Guide.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The assertions below read dataArray, so the test waits until it is set.
		FreeApp.waitFor(() -> home.dataArray != null);
		// The older Time made the screen fetch and store newer task data.
		assertNotEquals("2000-01-01", FreeUtil.TaskDataGet(app).Time);
		RefreshListView list = (RefreshListView) home.findViewById(R.id.lvList);
		assertEquals(View.VISIBLE, list.getVisibility());
		TaskEntity task = FreeUtil.TaskDataGet(app).Data.get(0);
		// row is the entry whose Key is the first stored task's Channel. missing is the last entry
		// whose Key matches no stored Channel. Either stays -1 when none is found.
		int row = -1, missing = -1;
		for (int i = 0; i < home.dataArray.length(); i++) {
			int key = home.dataArray.getJSONObject(i).getInt("Key");
			if (key == task.Channel) row = i;
			boolean known = false;
			for (TaskEntity t : FreeUtil.TaskDataGet(app).Data) known |= t.Channel == key;
			if (!known) missing = i;
		}
		// Positions are offset by one for the list's header. A known channel opens TaskDetail with
		// that task's name; an unknown one only shows the maintenance toast.
		list.performItemClick(null, row + 1, row + 1);
		assertEquals(task.Name, ((TextView) FreeApp.follow(home, TaskDetail.class).findViewById(R.id.tvName)).getText().toString());
		list.performItemClick(null, missing + 1, missing + 1);
		assertEquals("当前任务维护中，请稍后再试！", ShadowToast.getTextOfLatestToast());

		home.findViewById(R.id.btTask).performClick();
		FreeApp.follow(home, TaskList.class);
		home.findViewById(R.id.btTrade).performClick();
		FreeApp.follow(home, TradeRecordList.class);
		home.findViewById(R.id.btYaoqin).performClick();
		FreeApp.follow(home, InviteView.class);
		home.findViewById(R.id.btHelp).performClick();
		assertEquals("http://app.taskhub.example/help.htm", shadowOf(home).getNextStartedActivity().getStringExtra("url"));

		// After three seconds of looper time the invite question shows for this user without an
		// ID, and confirming it opens UserInfo.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是好友邀请的用户嘛？", shadowOf(invite).getTitle().toString());
		invite.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		FreeApp.follow(home, UserInfo.class);
	}

	@Test
	public void taskHomeFirstLoadFailureShowsEmptyListThatPullReloads() throws Exception {
		FreeApp.start(null);
		// The failure is forced only after the start, so the stored data exists and only
		// TaskHome's own load fails.
		FreeApp.proxyDown(true);
		TaskHome home = Robolectric.buildActivity(TaskHome.class).setup().get();
		try {
			// A set adapter shows the failed load has finished. The proxy is restored before the
			// pull so that the reload can succeed.
			FreeApp.waitFor(() -> home.adapter != null);
		} finally {
			FreeApp.proxyDown(false);
		}
		assertEquals("数据加载失败，请下拉刷新重试！", ShadowToast.getTextOfLatestToast());
		// The loading bar is hidden and the empty list stays visible, so it can still be pulled.
		assertEquals(View.GONE, home.pbLoading.getVisibility());
		RefreshListView list = (RefreshListView) home.findViewById(R.id.lvList);
		assertEquals(View.VISIBLE, list.getVisibility());
		pull(list);
		FreeApp.waitFor(() -> home.dataArray.length() > 0);
		assertTrue(home.dataArray.length() > 0);
	}

	@Test
	public void taskListWithoutStoredTasksLoadsThem() throws Exception {
		FreeApp.start(null);
		app.deleteFile("taskdata.dat"); // the start's task download failed
		TaskList list = Robolectric.buildActivity(TaskList.class).setup().get();
		// With no task data stored, TaskList loads it itself; the wait ends once taskData is set.
		FreeApp.waitFor(() -> list.taskData != null);
		assertFalse(list.bandList.isEmpty());
	}

	@Test
	public void taskListOrdersByChannelRefreshesAndOpensTasks() throws Exception {
		TaskList list = taskList();
		TaskDataEntity stored = FreeUtil.TaskDataGet(app);
		// Order maps the app's channel to channel numbers kept as strings, and bandList follows
		// them one for one.
		ArrayList<String> order = stored.Order.get(CommonUtil.AppChannel(app));
		assertEquals(order.size(), list.bandList.size());
		for (int i = 0; i < order.size(); i++)
			assertEquals(Integer.parseInt(order.get(i)), list.bandList.get(i).Channel);
		// pull to refresh brings newer task data than the stored one
		stored.Time = "2000-01-01";
		FreeUtil.TaskDataSave(app, stored);
		// Set on the screen too, so both copies carry the old Time before the pull.
		list.taskData = stored;
		pull((RefreshListView) list.findViewById(R.id.lvList));
		FreeApp.waitFor(() -> !"2000-01-01".equals(list.taskData.Time));
		assertNotEquals("2000-01-01", FreeUtil.TaskDataGet(app).Time);
		((RefreshListView) list.findViewById(R.id.lvList)).performItemClick(null, 1, 1);
		TaskDetail detail = FreeApp.follow(list, TaskDetail.class);
		// Position 1 is the first task after the header.
		assertEquals(list.bandList.get(0).Name, ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
		list.findViewById(R.id.btHelp).performClick();
		Intent faq = shadowOf(list).getNextStartedActivity();
		assertEquals(WebBrowser.class.getName(), faq.getComponent().getClassName());
		assertEquals("http://f.taskapp.example/faq.htm", faq.getStringExtra("url"));
	}

	@Test
	public void taskListShowsAllTasksWithoutOrderAndRefreshesDataOlderThanFiveMinutes() throws Exception {
		FreeApp.start(null);
		TaskDataEntity stored = FreeUtil.TaskDataGet(app);
		// Without an Order entry for this channel, every stored task is listed.
		stored.Order.remove(CommonUtil.AppChannel(app));
		FreeUtil.TaskDataSave(app, stored);
		ActivityController<TaskList> controller = Robolectric.buildActivity(TaskList.class).setup();
		assertEquals(stored.Data.size(), controller.get().bandList.size());
		controller.pause();
		stored.Time = "2000-01-01";
		long saved = stored.SaveDate.getTime(); // on the app's clock
		// Four minutes old: on resume the stored data is kept, so Time stays at the old value.
		stored.SaveDate = new Date(saved - 4 * 60 * 1000);
		FreeUtil.TaskDataSave(app, stored);
		controller.resume();
		// waitFor(() -> true) still waits for three idle rounds of the pool, so any fetch the
		// resume started would have finished.
		FreeApp.waitFor(() -> true);
		assertEquals("2000-01-01", FreeUtil.TaskDataGet(app).Time);
		controller.pause();
		// Six minutes old, past the five-minute limit: on resume the screen fetches and stores
		// newer data.
		stored.SaveDate = new Date(saved - 6 * 60 * 1000);
		FreeUtil.TaskDataSave(app, stored);
		controller.resume();
		// The null check covers reads while no task data is stored.
		FreeApp.waitFor(() -> FreeUtil.TaskDataGet(app) != null && !"2000-01-01".equals(FreeUtil.TaskDataGet(app).Time));
		assertNotEquals("2000-01-01", FreeUtil.TaskDataGet(app).Time);
	}

	@Test
	public void taskDetailChecksSimWifiSmsTipThenDownloadsUpgrade() throws Exception {
		TaskList list = taskList();
		((RefreshListView) list.findViewById(R.id.lvList)).performItemClick(null, 1, 1);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// With no SIM, start is refused with a dialog.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		TaskDetail detail = FreeApp.follow(list, TaskDetail.class);
		detail.findViewById(R.id.btStart).performClick();
		assertEquals("没有检测到您手机的SIM卡，需要有SIM卡，才能使用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With the SIM ready but no Wi-Fi, start warns about a non-Wi-Fi network.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		detail.findViewById(R.id.btStart).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("非wifi网络"));
		network(ConnectivityManager.TYPE_WIFI);
		// The Wi-Fi change is followed by onResume before the click, as on a return to the screen.
		detail.onResume();
		detail.findViewById(R.id.btStart).performClick();
		AlertDialog sms = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("重要提示", shadowOf(sms).getTitle().toString());
		// The negative button of the important-tip dialog sets CloseSMS, and the upgrade dialog
		// shows next.
		sms.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(FreeUtil.FreeDataGet(app).CloseSMS);
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("此任务需要升级到完整版才能使用！", shadowOf(upgrade).getMessage().toString());
		// Its negative button starts the download of the coupon link.
		upgrade.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		String url = FreeUtil.TaskDataGet(app).DownUrl.get("coupon");
		// The file name is the link's text after its last slash; for example, a link ending in
		// /x.apk gives daldelor/download/x.apk on external storage.
		File apk = new File(Environment.getExternalStorageDirectory(), "daldelor/download/" + url.substring(url.lastIndexOf('/') + 1));
		FreeApp.waitFor(apk::exists);
		assertTrue(apk.length() > 0);
		// without a link for this app: the toast
		TaskDataEntity stored = FreeUtil.TaskDataGet(app);
		// Without the coupon link the same path ends in a toast. The newest dialog is taken as the
		// upgrade prompt, since CloseSMS is already set.
		stored.DownUrl.remove("coupon");
		FreeUtil.TaskDataSave(app, stored);
		detail.findViewById(R.id.btStart).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("没有找到升级链接，请退出应用后，重新打开再试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tradeRecordListLoadsSavesAndRefreshes() throws Exception {
		// The test expects this fixed device id to have 450 coins and four trade records on the
		// server.
		TaskHome home = home("860000000000002");
		home.findViewById(R.id.btTrade).performClick();
		TradeRecordList records = FreeApp.follow(home, TradeRecordList.class);
		FreeApp.waitFor(() -> FreeUtil.FreeDataGet(app).TradeRecordGetDate != null);
		FreeEntity free = FreeUtil.FreeDataGet(app);
		assertEquals(450, free.Coin);
		assertEquals(4, free.TradeRecordListGet().length());
		RefreshListView list = (RefreshListView) records.findViewById(R.id.lvList);
		// Row 1 is the first record after the header.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("应用试玩", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
		assertEquals("290金币", ((TextView) row.findViewById(R.id.tvCoin)).getText().toString());
		pull(list);
		// A pull stores a later TradeRecordGetDate; free still holds the first one for the
		// comparison.
		FreeApp.waitFor(() -> FreeUtil.FreeDataGet(app).TradeRecordGetDate.after(free.TradeRecordGetDate));
		assertTrue(FreeUtil.FreeDataGet(app).TradeRecordGetDate.after(free.TradeRecordGetDate));
	}

	@Test
	public void tradeRecordListOfNewUserSaysEmpty() throws Exception {
		TaskHome home = home(null);
		home.findViewById(R.id.btTrade).performClick();
		FreeApp.follow(home, TradeRecordList.class);
		// A new user has no records. The wait ends once the fetch date is stored, and a toast then
		// says the list is empty.
		FreeApp.waitFor(() -> FreeUtil.FreeDataGet(app).TradeRecordGetDate != null);
		assertEquals("还没有查询到您的任务记录！", ShadowToast.getTextOfLatestToast());
	}
}
