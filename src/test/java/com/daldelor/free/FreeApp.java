package com.daldelor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TabHost;

import com.daldelor.common.CommonUtil;
import com.daldelor.common.DownloadService;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import selrobex.Mcdonalds.MainTab;
import selrobex.Mcdonalds.Splash;

/** Test helper: starts the app as a user does (a new device each time) and waits for its background work. */
final class FreeApp {
	/** Runs the main looper until the app's background tasks are done (none mid-way through a file) and done holds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// idle three times running: a task just handed to the pool shows neither as active nor as queued
		for (int i = 0, idle = 0; i < 300; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? idle + 1 : 0;
			if (idle >= 3 && done.getAsBoolean()) break;
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Splash's start data load on the device of that id (its saved id; a new one when null), followed to MainTab. */
	static MainTab start(String imei) throws InterruptedException {
		if (imei != null) CommonUtil.AppDataSave(RuntimeEnvironment.getApplication(), "DeviceID", imei);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(DownloadService.class, service).create();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertNotNull("Splash opened no screen", next[0]);
		return Robolectric.buildActivity(MainTab.class, next[0]).setup().get();
	}

	/** Puts the device behind an HTTP proxy on a closed local port (or takes it away): the app's requests then fail. */
	static void proxyDown(boolean down) {
		if (down) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "9");
		} else {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** The Intent of MainTab's tab with that title. */
	static Intent tabIntent(MainTab main, String tag) {
		TabHost tabs = (TabHost) main.findViewById(selrobex.Mcdonalds.R.id.mytabhost);
		return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
	}

	/** The tab's screen, built with the tab's Intent after the app's start. */
	static <T extends Activity> ActivityController<T> tabController(String tag, Class<T> cls, String imei) throws InterruptedException {
		return Robolectric.buildActivity(cls, tabIntent(start(imei), tag)).setup();
	}

	static <T extends Activity> T tab(String tag, Class<T> cls, String imei) throws InterruptedException {
		return tabController(tag, cls, imei).get();
	}

	/** Follows the screen's next started Intent, which must open cls. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
