package com.daldelor.buy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldelor.common.DownloadService;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import selrobex.Mcdonalds.MainTab;
import selrobex.Mcdonalds.Splash;

/** Runs the app to the shopping tab as a user would, and waits on its background work. */
final class BuyRun {

	/** Splash's start load, then MainTab's 购物返金币 tab. */
	static BuyMain buyMain() throws Exception {
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service != null) Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		Intent next;
		try {
			next = until(() -> shadowOf(splash).getNextStartedActivity());
		} catch (AssertionError e) {
			throw new AssertionError("Splash did not open MainTab: "
					+ ((TextView) splash.findViewById(selrobex.Mcdonalds.R.id.tvMsg)).getText());
		}
		MainTab main = Robolectric.buildActivity(MainTab.class, next).setup().get();
		TabHost tabs = (TabHost) main.findViewById(selrobex.Mcdonalds.R.id.mytabhost);
		Intent buy = shadowOf(shadowOf(tabs).getSpecByTag("购物返金币")).getContentAsIntent();
		return Robolectric.buildActivity(BuyMain.class, buy).setup().get();
	}

	/** Lets background work and the main looper run until the value is there (non-null, not false). */
	static <T> T until(Callable<T> value) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			T v = value.call();
			if (v != null && !Boolean.FALSE.equals(v)) return v;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Builds the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
	}
}
