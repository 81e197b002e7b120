/*
 * Runs DownloadService.downNewFile against a reachable URL and a missing URL. For each, it checks
 * the file left in external storage and the notification shown under id 2009. The download helper
 * polls that notification until it is no longer ongoing, which marks the end of either outcome.
 */
package com.daldelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	/** Starts a download and waits for its notification to leave the progress state. */
	private static Notification download(String url) throws InterruptedException {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling first keeps the finished notification of an earlier download from ending the
		// wait at once.
		manager.cancel(2009);
		DownloadService.downNewFile(url, 2009, "肯德基优惠券完美版");
		// Up to 200 polls 100 ms apart, about 20 seconds in all.
		for (int i = 0; i < 200; i++) {
			Notification n = shadowOf(manager).getNotification(2009);
			if (n != null && !shadowOf(n).isOngoing()) return n;
			Thread.sleep(100);
		}
		throw new AssertionError("download did not finish: " + url);
	}

	@Test
	public void downloadsFileIntoPlaceAndOffersInstall() throws Exception {
		Robolectric.buildService(DownloadService.class).create();
		File folder = new File(Environment.getExternalStorageDirectory(), "daldelor/download");

		Notification done = download("http://dl.app-cdn.example/apk/couponk.apk");
		File apk = new File(folder, "couponk.apk");
		// The saved file must open as a zip and hold the expected README text.
		ZipFile zip = new ZipFile(apk);
		assertTrue(new String(zip.getInputStream(zip.getEntry("README.txt")).readAllBytes(), "UTF-8").contains("(couponk)"));
		zip.close();
		assertEquals("下载完成，点击安装", shadowOf(done).getContentText().toString());
		// Tapping the finished notification opens an ACTION_VIEW of the saved file typed as a
		// package archive.
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		Notification failed = download("http://dl.app-cdn.example/apk/missing.apk");
		assertEquals("下载失败", shadowOf(failed).getContentText().toString());
		// A failed download leaves neither the final file nor its .tmp partial file behind.
		assertFalse(new File(folder, "missing.apk").exists());
		assertFalse(new File(folder, "missing.apk.tmp").exists());
	}
}
