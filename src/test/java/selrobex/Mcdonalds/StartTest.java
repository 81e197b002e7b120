/*
 * Tests start-up and the tab host: without a network, Splash shows a first-run message and a retry
 * that opens MainTab once the network is back. MainTab shows five tabs and asks before Back exits.
 * A channel value in the manifest metadata cuts the tabs to three until a saved app-data flag
 * brings back five. The tabs helper renders the tab host as title=screen pairs, so one string
 * check covers titles, targets and order.
 */
package selrobex.Mcdonalds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.daldelor.common.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Short class names start with a dot for activities inside the app package and stay full
	 * otherwise, as ComponentName.getShortClassName gives them.
	 */
	private static final String FIVE = "优惠券=.Main 免费赚金币=com.daldelor.free.TaskHome 购物返金币=com.daldelor.buy.BuyMain "
			+ "金币兑现=com.daldelor.free.ProductView 更多=.More";

	/** The tabs MainTab has, as title=screen, in a fixed order. */
	private static String tabs(MainTab main) {
		ShadowTabHost tabs = shadowOf((TabHost) main.findViewById(R.id.mytabhost));
		StringBuilder sb = new StringBuilder();
		// Probes six fixed titles, including 其他优惠, which only the three-tab set has; titles with
		// no spec are skipped, so the output follows this order, not the order the tabs were
		// added.
		for (String title : new String[] { "优惠券", "免费赚金币", "购物返金币", "其他优惠", "金币兑现", "更多" }) {
			TabHost.TabSpec spec = tabs.getSpecByTag(title);
			if (spec != null) sb.append(title).append('=').append(shadowOf(spec).getContentAsIntent().getComponent().getShortClassName()).append(' ');
		}
		return sb.toString().trim();
	}

	/** Job 1: without a network the first run shows its message and retry; retry loads and opens MainTab. */
	@Test
	public void firstRunWithoutNetworkRetriesIntoMainTab() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the real network can be restored before the retry.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		final Splash splash = AppRun.splash();
		AppRun.until(() -> splash.retryButton.getVisibility() == View.VISIBLE);
		assertEquals("亲，首次运行需要打开网络才能使用！", splash.messageText.getText().toString());
		assertEquals(View.GONE, splash.loadingBar.getVisibility());

		shadowOf(cm).setActiveNetworkInfo(network);
		splash.retryButton.performClick();
		// The retry button hides at once on click, before the load finishes.
		assertEquals(View.GONE, splash.retryButton.getVisibility());
		AppRun.next(splash, MainTab.class).setup();
		assertTrue(splash.isFinishing());
	}

	/** Job 2: the five tabs with their screens; Back asks before leaving. */
	@Test
	public void fiveTabsAndBackAsksBeforeExit() {
		MainTab main = AppRun.mainTab();
		assertEquals(FIVE, tabs(main));

		// Back alone must not finish MainTab: it opens a confirm dialog, and only the dialog's
		// positive button leads to finishing.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定退出吗？", shadowOf(ask).getMessage().toString());
		assertFalse(main.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.until(main::isFinishing);
	}

	/** The Xiaomi channel shows three tabs, without the free-coin ones, until its AppData value is set. */
	@Test
	public void xiaomiChannelHasThreeTabsUntilItsValueIsSet() {
		Application app = RuntimeEnvironment.getApplication();
		// Edits the installed package's metadata so the app reads this channel value when MainTab
		// is built.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("AppChannel", "Xiaomi");
		MainTab main = AppRun.mainTab();
		assertEquals("优惠券=.Main 其他优惠=com.daldelor.buy.BuyMain 更多=.More", tabs(main));

		// Saving "1" under the same key as the channel value brings back all five tabs on a newly
		// built MainTab.
		CommonUtil.AppDataSave(app, "Xiaomi", "1");
		main = Robolectric.buildActivity(MainTab.class).setup().get();
		assertEquals(FIVE, tabs(main));
	}
}
