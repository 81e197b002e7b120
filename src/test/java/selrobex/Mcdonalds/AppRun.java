package selrobex.Mcdonalds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TabHost;

import com.daldelor.common.DownloadService;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Test helper for this package: runs the app from its start as the system would and waits for its background work. */
final class AppRun {

	/** Runs the main looper's due work every 20 ms until done holds (30 s at most). */
	static void until(BooleanSupplier done) {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("background work did not finish");
	}

	/** Lets ms of the app's clock pass on the main looper. */
	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Splash as launched, with the DownloadService it starts created. The device has its IMEI and SD card; coupon images of earlier runs are gone. */
	static Splash splash() {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000099");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File[] old = new File(ImageUtils.STORAGE_DIR).listFiles();
		if (old != null) for (File f : old) f.delete();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service != null) Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		return splash;
	}

	/** The MainTab the splash opens once the start-up load is in. */
	static MainTab mainTab() {
		return (MainTab) next(splash(), MainTab.class).setup().get();
	}

	/** The Activity that activity started last, built from its Intent (waiting for it up to 30 s). */
	static ActivityController<? extends Activity> next(final Activity activity, Class<? extends Activity> cls) {
		final Intent[] next = new Intent[1];
		until(() -> {
			later(100);
			next[0] = shadowOf(activity).getNextStartedActivity();
			return next[0] != null;
		});
		return Robolectric.buildActivity(cls, next[0]);
	}

	/** The controller of the tab tag's content Activity, built from the tab's Intent. */
	static <T extends Activity> ActivityController<T> tab(MainTab main, String tag, Class<T> cls) {
		TabHost tabs = (TabHost) main.findViewById(R.id.mytabhost);
		return Robolectric.buildActivity(cls, shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent());
	}

	/** Main (the coupon tab) from the app's start, set up, with its coupons loaded. */
	static ActivityController<Main> main() {
		ActivityController<Main> c = tab(mainTab(), "优惠券", Main.class).setup();
		final Main m = c.get();
		until(() -> !m.refreshing && m.adapter != null);
		return c;
	}
}
