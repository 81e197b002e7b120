package selrobex.Mcdonalds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldelor.common.DownloadService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its Android host here: the host's part and no more. The app
 * (AppAplication) is created from the manifest, the launcher activity Splash is launched, the service it
 * starts is created, and once its background load is in, the Intent it starts is followed to MainTab, whose
 * tabs are printed. Run with the stand-in server up: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent service = shadowOf(app).getNextStartedService();
		if (service != null) Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);

		Intent next = null;
		for (int i = 0; i < 600 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null) {
			TextView msg = (TextView) splash.findViewById(R.id.tvMsg);
			throw new AssertionError("Splash did not open the main screen: " + msg.getText());
		}
		MainTab main = Robolectric.buildActivity(MainTab.class, next).setup().get();
		TabHost tabs = (TabHost) main.findViewById(R.id.mytabhost);
		System.out.println("== " + main.getClass().getSimpleName() + ", its tabs:");
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView title = (TextView) tabs.getChildAt(i).findViewById(R.id.tab_tv_text);
			if (title == null) continue;
			Intent content = shadowOf(shadowOf(tabs).getSpecByTag(title.getText().toString())).getContentAsIntent();
			System.out.println("  " + title.getText() + " -> " + content.getComponent().getClassName());
		}
	}
}
