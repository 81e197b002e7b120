/*
 * Robolectric tests of the coin side of the app: the user-info form, the invite page, the product
 * list with its exchange form, and the exchange record list. Each test starts the app through
 * FreeApp, which runs Splash and its data load and follows it to MainTab. It then builds the
 * wanted tab's Activity from that tab's Intent and drives its views. Results are read back from
 * the stored entity that FreeUtil.FreeDataGet returns and from the newest dialog or toast, so most
 * checks compare the screen with what was saved. FreeApp.waitFor gives up after its loop bound, so
 * a condition that never holds shows up as a failed assertion after the wait.
 */
package com.daldelor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.webkit.WebView;

import com.daldelor.common.RefreshListView;
import com.daldelor.common.WebBrowser;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FreeCoinsTest {
	/**
	 * The test's Robolectric application, used for stored data and system services.
	 */
	final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Reads the text of the view with that id under root. A missing id gives a
	 * NullPointerException, and a view that is not a TextView gives a ClassCastException.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Replaces an EditText's whole text at once. The form's checks only see it on the next save or
	 * submit click.
	 */
	static void type(View root, int id, String value) {
		((EditText) root.findViewById(id)).setText(value);
	}

	/**
	 * Clicks Save, waits until UserInfo's progress dialog was never made or is hidden, and returns
	 * the message of the newest AlertDialog. Checks that refuse before any request leave that
	 * dialog null or hidden, so the wait ends after waitFor's minimum idle rounds and the message
	 * is the check's own.
	 */
	static String saveMessage(UserInfo info) throws Exception {
		info.findViewById(R.id.btSave).performClick();
		FreeApp.waitFor(() -> info.progressDialog == null || !info.progressDialog.isShowing());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** UserInfo as the app reaches it: TaskHome's invite prompt for a user without an ID. */
	UserInfo userInfo() throws Exception {
		// A null id makes FreeApp.start use a new device, so this user has no ID yet.
		TaskHome home = FreeApp.tab("免费赚金币", TaskHome.class, null);
		// Discards the Guide that TaskHome starts on a first run, so that follow later reads the
		// Intent the prompt opens.
		shadowOf(home).getNextStartedActivity();
		// The invite prompt comes after a delay, so three seconds of looper time pass before it is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the click's queued work, so the started Intent is recorded before follow reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return FreeApp.follow(home, UserInfo.class);
	}

	@Test
	public void userInfoSavesMobileAndAlipay() throws Exception {
		UserInfo info = userInfo();
		FreeEntity free = FreeUtil.FreeDataGet(app);
		// Before the save, the ID field shows the TID with an i prefix.
		assertEquals("i" + free.TID, text(info.getWindow().getDecorView(), R.id.tvID));
		type(info.getWindow().getDecorView(), R.id.etMobile, "13800138000");
		type(info.getWindow().getDecorView(), R.id.etAlipay, "user@example.com");
		type(info.getWindow().getDecorView(), R.id.etYao, "10001");
		// A filled invite code gets the reward message. The stored entity then holds that code as
		// InviteID and a positive ID, which replaces the prefixed TID in the ID field.
		assertTrue(saveMessage(info).contains("您和邀请人各获得100金币"));
		free = FreeUtil.FreeDataGet(app);
		assertEquals(10001, free.InviteID);
		assertTrue(free.ID > 0);
		assertEquals(String.valueOf(free.ID), text(info.getWindow().getDecorView(), R.id.tvID));
		assertEquals("13800138000", free.Mobile);
		assertEquals("user@example.com", free.Alipay);
	}

	@Test
	public void userInfoChecksMobileAlipayAndNetwork() throws Exception {
		UserInfo info = userInfo();
		View root = info.getWindow().getDecorView();
		// Saving fields that are unchanged since the start is refused before the field checks.
		assertEquals("您填写的信息已经保存过了！", saveMessage(info));
		type(root, R.id.etMobile, "1380013800");
		// Ten digits fail, and so do eleven characters with a letter in them: the mobile check
		// needs exactly 11 digits.
		assertEquals("请输入正确的手机号码（11位数字）！", saveMessage(info));
		type(root, R.id.etMobile, "1380013800a");
		assertEquals("请输入正确的手机号码（11位数字）！", saveMessage(info));
		// An empty mobile passes, so the next message comes from the Alipay check. 12345 is
		// neither a mail address nor an 11-digit number.
		type(root, R.id.etMobile, "");
		type(root, R.id.etAlipay, "12345");
		assertEquals("支付宝账号是邮箱或者11位数字的手机号码！", saveMessage(info));
		// With no active network the save stops before any request, so the stored ID stays 0.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("需要打开网络才能保存！", saveMessage(info));
		assertEquals(0, FreeUtil.FreeDataGet(app).ID);
	}

	@Test
	public void inviteViewLoadsInvitePageAndShares() throws Exception {
		// The expected uid in both links below rests on this fixed device id.
		TaskHome home = FreeApp.tab("免费赚金币", TaskHome.class, "860000000000001");
		shadowOf(home).getNextStartedActivity();
		home.findViewById(R.id.btYaoqin).performClick();
		InviteView invite = FreeApp.follow(home, InviteView.class);
		assertEquals("http://f.share-host.example/iOS/InviteView?app=1&uid=10001",
				shadowOf((WebView) invite.findViewById(R.id.webView)).getLastLoadedUrl());
		invite.findViewById(R.id.btShare).performClick();
		// The started Intent wraps the send Intent in EXTRA_INTENT, as Intent.createChooser does.
		// The share link ends its text.
		Intent send = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://f.share-host.example/i/1/10001"));
	}

	/** The exchange form of the product in that row, opened by its 兑换 button. */
	static View exchangeForm(ProductView view, int row) {
		ListView list = (ListView) view.findViewById(R.id.lvList);
		// Builds the row's view afresh through the adapter and clicks its button. That view is not
		// inside the list.
		list.getAdapter().getView(row, null, list).findViewById(R.id.btExchange).performClick();
		// exchangeDialog is a field of the view, so once one dialog exists this returns that
		// dialog's root even if a later click made none. The root is reached from one of the
		// dialog's fields, so later lookups search the whole form.
		return view.exchangeDialog == null ? null : view.exchangeDialog.findViewById(R.id.etMobile).getRootView();
	}

	/**
	 * Clicks the form's own btExchange. ProductView's btExchange, which opens ExchangeList, is a
	 * different view with the same id.
	 */
	static void submit(View form, String mobile, String again) {
		type(form, R.id.etMobile, mobile);
		type(form, R.id.etReMobile, again);
		form.findViewById(R.id.btExchange).performClick();
	}

	@Test
	public void productViewListsRefreshesAndExchanges() throws Exception {
		ProductView view = FreeApp.tab("金币兑现", ProductView.class, "860000000000003");
		FreeEntity free = FreeUtil.FreeDataGet(app);
		View root = view.getWindow().getDecorView();
		assertEquals(String.valueOf(free.Coin), text(root, R.id.tvCoin));
		ListView list = (ListView) view.findViewById(R.id.lvList);
		// The list shows the five products the start stores.
		assertEquals(5, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("10元话费", text(row, R.id.tvName));
		Drawable picture = ((ImageView) row.findViewById(R.id.ivProduct)).getDrawable();
		// The picture is checked by the drawable resource it was created from.
		assertEquals(R.drawable.ex19, shadowOf(picture).getCreatedFromResId());
		// 刷新 brings the server's coins over stale ones
		free.Coin = 1;
		FreeUtil.FreeDataSave(app, free);
		view.findViewById(R.id.btRefresh).performClick();
		// The refresh is taken as done once btRefresh is visible again.
		FreeApp.waitFor(() -> view.btRefresh.getVisibility() == View.VISIBLE);
		int coin = FreeUtil.FreeDataGet(app).Coin;
		// At least 1000, so that the 1000-coin exchange below can pass. For example, a coin count
		// of 1500 leaves 500 in storage and on screen.
		assertTrue(coin >= 1000);
		assertEquals(String.valueOf(coin), text(root, R.id.tvCoin));
		// 兑换 10元话费 to a phone number
		View form = exchangeForm(view, 1);
		submit(form, "13700000003", "13700000003");
		// The dialog closes when the request is answered, and the newest AlertDialog then carries
		// the result.
		FreeApp.waitFor(() -> !view.exchangeDialog.isShowing());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("兑换申请已提交：10元话费"));
		assertEquals(coin - 1000, FreeUtil.FreeDataGet(app).Coin);
		assertEquals(String.valueOf(coin - 1000), text(root, R.id.tvCoin));
		// the tip switcher rotates through the exchange infos
		TextSwitcher tips = (TextSwitcher) view.findViewById(R.id.tsExchange);
		String tip = ((TextView) tips.getCurrentView()).getText().toString();
		// Three seconds of looper time move the switcher to another tip, which must be one of the
		// stored ExchangeInfoData texts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(FreeUtil.FreeDataGet(app).ExchangeInfoData.contains(((TextView) tips.getCurrentView()).getText().toString()));
		assertTrue(!tip.equals(((TextView) tips.getCurrentView()).getText().toString()));
		// The screen's btExchange, not the form's, opens ExchangeList.
		view.findViewById(R.id.btExchange).performClick();
		FreeApp.follow(view, ExchangeList.class);
		view.findViewById(R.id.btRecord).performClick();
		FreeApp.follow(view, TradeRecordList.class);
	}

	@Test
	public void exchangeChecksCoinsAndEntries() throws Exception {
		// The controller is kept so the tab can be paused and resumed after the stored coins
		// change.
		ActivityController<ProductView> tab = FreeApp.tabController("金币兑现", ProductView.class, null);
		ProductView view = tab.get();
		// A new user has too few coins for row 0, so no dialog is made and a toast says so.
		assertEquals(null, exchangeForm(view, 0));
		assertEquals("您的剩余金币数量不足，赶紧做任务去吧！很快就能兑换了", ShadowToast.getTextOfLatestToast());
		FreeEntity free = FreeUtil.FreeDataGet(app);
		free.Coin = 99999;
		FreeUtil.FreeDataSave(app, free);
		tab.pause().resume(); // back on the tab with more coins stored
		View form = exchangeForm(view, 1);
		// Ten digits fail the phone check. Two different numbers then fail the repeat check.
		submit(form, "1370000000", "1370000000");
		assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
		submit(form, "13700000003", "13700000004");
		assertEquals("2此输入的手机号不一致！", ShadowToast.getTextOfLatestToast());
		// Row 0 asks for an Alipay account. A single space counts as empty, and two different
		// addresses fail the repeat check.
		form = exchangeForm(view, 0);
		submit(form, " ", "");
		assertEquals("支付宝账户不能为空！", ShadowToast.getTextOfLatestToast());
		submit(form, "a@mail.example", "b@mail.example");
		assertEquals("2此输入的支付宝账户不一致！", ShadowToast.getTextOfLatestToast());
		// the server has the last word: this user's coins are short there
		submit(form, "a@mail.example", "a@mail.example");
		FreeApp.waitFor(() -> !view.exchangeDialog.isShowing());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("金币不足"));
	}

	@Test
	public void exchangeListLoadsLatestOnRefreshAndOpensFaq() throws Exception {
		ProductView view = FreeApp.tab("金币兑现", ProductView.class, null);
		view.findViewById(R.id.btExchange).performClick();
		ExchangeList list = FreeApp.follow(view, ExchangeList.class);
		// Pull-to-refresh goes through FreeTasksTest.pull. The wait ends once ExchangeListGetDate
		// is stored.
		FreeTasksTest.pull((RefreshListView) list.findViewById(R.id.lvList));
		FreeApp.waitFor(() -> FreeUtil.FreeDataGet(app).ExchangeListGetDate != null);
		FreeEntity free = FreeUtil.FreeDataGet(app);
		// at is the position of record 502 in the stored list; it stays -1 if that record is
		// missing. The screen row is one further, past the list's header.
		int at = -1;
		for (int i = 0; i < free.ExchangeList.size(); i++) {
			assertTrue(free.ExchangeList.get(i).ProductID != 25); // not a product of the app's
			if (free.ExchangeList.get(i).ID == 502) at = i;
		}
		RefreshListView lv = (RefreshListView) list.findViewById(R.id.lvList);
		View row = lv.getAdapter().getView(at + 1, null, lv);
		// The receiving number is masked to its first three and last four digits.
		assertEquals("接收: 137****0003", text(row, R.id.tvName));
		assertEquals("未处理", text(row, R.id.tvState));
		// Only the month, minutes and seconds are fixed in the pattern; the day and hour may vary.
		assertTrue(text(row, R.id.tvTime).matches("时间: 2024-04-\\d\\d \\d\\d:45:00"));
		// a refresh that fails says so and leaves the header at rest
		FreeApp.proxyDown(true);
		// The proxy is cleared in finally because system properties outlive the test and would
		// leave later tests offline.
		try {
			FreeTasksTest.pull(lv);
			FreeApp.waitFor(() -> "兑换记录获取失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			FreeApp.proxyDown(false);
		}
		assertEquals("兑换记录获取失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
		// A GONE head_progressBar shows the header is back at rest after the failure.
		assertEquals(View.GONE, lv.findViewById(R.id.head_progressBar).getVisibility());
		// Help opens WebBrowser with the FAQ address in its url extra.
		list.findViewById(R.id.btHelp).performClick();
		Intent faq = shadowOf(list).getNextStartedActivity();
		assertEquals(WebBrowser.class.getName(), faq.getComponent().getClassName());
		assertEquals("http://f.app.example/faq.htm", faq.getStringExtra("url"));
	}
}
