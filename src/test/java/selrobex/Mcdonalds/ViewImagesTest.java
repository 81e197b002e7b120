/*
 * Tests the coupon image viewer, mostly as Main opens it: chosen(n) ticks the first n coupons,
 * opens the order summary and presses its negative button, then builds the ViewImages activity
 * that Main started. Tests drive it with flings and button clicks and read its state from
 * infoText, which starts with position/total and the ticked count, and carries the price totals on
 * a second line. Quantity, the tick and only-ticked boxes, details with dial, sharing, back, and
 * opening without saved data or selection are covered.
 */
package selrobex.Mcdonalds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import selrobex.Mcdonalds.Entitys.FoodItem;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewImagesTest {

	private static String info(ViewImages v) {
		return v.infoText.getText().toString();
	}

	/**
	 * Calls onFling directly with down and up events 50 ms apart at one height; the velocity is
	 * five times the horizontal move, e.g. 300 to 100 gives -1000. A leftward fling moves forward
	 * and a rightward one moves back.
	 */
	private static void fling(ViewImages v, float fromX, float toX) {
		v.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0),
				MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 300, 0), (toX - fromX) * 5, 0);
	}

	/** ViewImages as Main's 显示图片 opens it, with the first n coupons chosen. */
	private static ViewImages chosen(int n) {
		ActivityController<Main> mc = AppRun.main();
		Main main = mc.get();
		for (int i = 0; i < n; i++)
			((View) main.adapter.getView(i, null, main.listView).findViewById(R.id.mainCheck)).performClick();
		main.findViewById(R.id.btView).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Main is paused before the viewer is built, as it would be when the viewer opens over it.
		mc.pause();
		return (ViewImages) AppRun.next(main, ViewImages.class).setup().get();
	}

	/** Job 10: Main's 显示图片 opens the chosen coupons; swipes wrap; count, tick, only-ticked, details, share, back. */
	@Test
	public void browsesChosenCoupons() throws Exception {
		ViewImages v = chosen(2);
		int all = v.appData.foods.size();
		// Opened from the summary, the viewer starts in only-ticked mode on the first of the two
		// ticked coupons.
		assertTrue(v.onlyCheckBox.isChecked());
		assertTrue(info(v), info(v).startsWith("1/2，选中2张"));
		fling(v, 300, 100);
		assertTrue(info(v).startsWith("2/2"));
		fling(v, 100, 300);
		assertTrue(info(v).startsWith("1/2"));

		v.countButton.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("2份", v.countButton.getText().toString());
		// Choice 1 in the quantity dialog sets 2份, so the total is twice the current coupon's
		// price plus the other chosen coupon once, e.g. prices 22.00 and 10.00 give ￥54.00.
		double price = 2 * v.currentCoupon.price + v.selectedList.get(1).price;
		assertTrue(info(v), info(v).contains(new java.text.DecimalFormat("￥#0.00").format(price)));

		v.detailButton.performClick();
		AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(detail).getMessage().toString().contains(v.currentCoupon.name));
		detail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work the dialog posted, so the dial intent is started before it is read.
		AppRun.later(0);
		assertEquals("tel:4008517517", shadowOf(v).getNextStartedActivity().getDataString());

		v.shareButton.performClick();
		// Sharing needs the image on disk; without it a toast asks to download first. An empty
		// file under the coupon's image name is enough for the send intent, which arrives wrapped
		// in a chooser as EXTRA_INTENT.
		assertEquals("请先下载该优惠券！", ShadowToast.getTextOfLatestToast());
		new FileOutputStream(new File(ImageUtils.STORAGE_DIR + v.currentCoupon.imageFileName())).close();
		v.shareButton.performClick();
		Intent send = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("给你分享一份美食哦"));

		// Unticking in only-ticked mode leaves one coupon, 1/1; turning only-ticked off shows all
		// coupons with the one tick kept.
		v.okCheckBox.performClick();
		assertTrue(info(v), info(v).startsWith("1/1，选中1张"));
		v.onlyCheckBox.performClick();
		assertTrue(info(v), info(v).contains("/" + all + "，选中1张"));
		v.backButton.performClick();
		assertTrue(v.isFinishing());
	}

	/** The 选中 box: unticking 3 of 4 in only-ticked mode shows the coupon that followed; with all coupons shown an untick and a tick change the count and totals at once. */
	@Test
	public void tickBoxRefreshesCountAndKeepsPlace() {
		ViewImages v = chosen(4);
		// Two backward flings from 1/4 wrap past the start: first to 4/4, then to 3/4.
		fling(v, 100, 300);
		fling(v, 100, 300);
		assertTrue(info(v), info(v).startsWith("3/4，选中4张"));
		FoodItem fourth = v.selectedList.get(3);
		v.okCheckBox.performClick();
		assertTrue(info(v), info(v).startsWith("3/3，选中3张"));
		// The list shrinks to three and the viewer keeps position 3, which now holds the coupon
		// that was fourth.
		assertSame(fourth, v.currentCoupon);

		v.onlyCheckBox.performClick();
		String three = info(v);
		assertTrue(three, three.contains("，选中3张"));
		v.okCheckBox.performClick();
		assertTrue(info(v), info(v).contains("，选中2张"));
		// The second info line, with the totals, must change at once on an untick, and ticking
		// again must restore the earlier text exactly.
		assertNotEquals(three.split("\n")[1], info(v).split("\n")[1]);
		v.okCheckBox.performClick();
		assertEquals(three, info(v));
	}

	/** Only-ticked on an unticked coupon moves to the first ticked one, and shows its image (the host's bitmap names its file). */
	@Test
	public void onlyTickedShowsTheTickedCouponsImage() {
		ViewImages v = chosen(1);
		v.onlyCheckBox.performClick();
		fling(v, 100, 300);
		// Only-ticked was off and a fling moved past the single ticked coupon; turning it on again
		// must jump back to that coupon, foods index 0.
		v.onlyCheckBox.performClick();
		assertSame(v.appData.foods.get(0), v.currentCoupon);
		// Robolectric's shadow bitmap description names the file it was decoded from, so this
		// checks that the shown view holds that coupon's image.
		String image = shadowOf(((BitmapDrawable) ((ImageView) v.switcher.getCurrentView()).getDrawable()).getBitmap()).getDescription();
		assertTrue(image, image.contains(v.currentCoupon.imageFileName()));
	}

	/** Without coupon data the screen says so and closes; with data but no selection saved yet it shows all coupons. */
	@Test
	public void opensWithoutSavedDataOrSelection() {
		// With create() alone and no saved coupon data, a toast explains and the activity is
		// already finishing.
		ViewImages v = Robolectric.buildActivity(ViewImages.class).create().get();
		assertEquals("需要下载有效期、价格等数据后才能打开", ShadowToast.getTextOfLatestToast());
		assertTrue(v.isFinishing());
		// Running Main once saves coupon data; deleting selected.dat then leaves no saved
		// selection, so the viewer opens on all 15 with none ticked.
		AppRun.main().get().deleteFile("selected.dat");
		v = Robolectric.buildActivity(ViewImages.class).setup().get();
		assertTrue(info(v), info(v).startsWith("1/15，选中0张"));
	}
}
