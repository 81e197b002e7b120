/*
 * Walks every row of the settings list in the 更多 tab after the 优惠券 tab has finished its load. Each
 * row click is judged by what it starts or changes: a user-info screen, a dial, an image-cache
 * clean that keeps current coupon images, a share chooser, a market link, two web-browser pages
 * and a file download.
 */
package selrobex.Mcdonalds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.daldelor.common.WebBrowser;
import com.daldelor.free.UserInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/** Job 12: each row of the 更多 tab does its job. */
	@Test
	public void eachRowDoesItsJob() throws Exception {
		MainTab tabs = AppRun.mainTab();
		final Main main = AppRun.tab(tabs, "优惠券", Main.class).setup().get();
		// The load must end first, since the kept image file below is named from main.couponData,
		// which only a finished load fills.
		AppRun.until(() -> !main.refreshing && main.adapter != null);
		final More more = AppRun.tab(tabs, "更多", More.class).setup().get();
		ListView list = (ListView) more.findViewById(R.id.setting_list);
		assertEquals(8, list.getCount());

		list.performItemClick(null, 0, 0);
		assertEquals(UserInfo.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 1, 1);
		assertEquals("tel:4008517517", shadowOf(more).getNextStartedActivity().getDataString());

		File kept = new File(ImageUtils.STORAGE_DIR + main.couponData.foods.get(0).imageFileName());
		File thumb = new File(kept.getPath() + "s");
		// Named like a cached image but owned by no current coupon: the clean must delete it,
		// while the current image, its "s" thumbnail and the .nomedia marker stay.
		File stale = new File(ImageUtils.STORAGE_DIR + "0123456789abcdef.jpg");
		for (File f : new File[] { kept, thumb, stale }) f.createNewFile();
		list.performItemClick(null, 2, 2);
		AppRun.until(() -> !more.cleaning);
		assertEquals("完成：清除过期缓存图片", ShadowToast.getTextOfLatestToast());
		assertTrue(kept.exists() && thumb.exists() && new File(ImageUtils.STORAGE_DIR + ".nomedia").exists());
		assertFalse(stale.exists());

		list.performItemClick(null, 3, 3);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(more).getNextStartedActivity().getAction());
		list.performItemClick(null, 4, 4);
		assertEquals("market://details?id=" + more.getPackageName(), shadowOf(more).getNextStartedActivity().getDataString());
		list.performItemClick(null, 5, 5);
		Intent apps = shadowOf(more).getNextStartedActivity();
		assertEquals(WebBrowser.class.getName(), apps.getComponent().getClassName());
		assertEquals("http://www.appmaker.example/Default/MyApps", apps.getStringExtra("url"));
		list.performItemClick(null, 7, 7);
		assertTrue(shadowOf(more).getNextStartedActivity().getStringExtra("url").startsWith("http://www.appmaker.example/Android/About?app="));

		// Row 6 runs last; it starts a download, and the test waits until the folder holds exactly
		// one file whose name no longer ends in ".tmp", meaning the download finished.
		list.performItemClick(null, 6, 6);
		final File folder = new File(Environment.getExternalStorageDirectory(), "daldelor/download");
		AppRun.until(() -> folder.list() != null && folder.list().length == 1 && !folder.list()[0].endsWith(".tmp"));
	}
}
