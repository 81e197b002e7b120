/*
 * Downloads a file on a background thread and shows progress in a notification keyed by the
 * caller's id. downNewFile reaches the service through a static reference set in onCreate and
 * cleared in onDestroy, so the call is silently dropped when the service is not running. Data is
 * streamed to a .tmp file that is renamed to its final name on success. The finished notification
 * then opens the file with the package installer; on any error the partial file is deleted and a
 * failure notification replaces the progress one.
 */
package com.daldelor.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载服务（Splash 启动）：后台下载文件到 SD 卡，通知栏显示进度，完成后点击通知安装。 */
public class DownloadService extends Service {

	/**
	 * The running instance or null; only the lifecycle methods set and clear it, so static callers
	 * can reach it.
	 */
	private static DownloadService service = null;

	@Override
	public void onCreate() {
		super.onCreate();
		service = this;
	}

	@Override
	public void onDestroy() {
		service = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound and is used only through downNewFile.
		return null;
	}

	public static void downNewFile(final String url, final int notificationId, final String title) {
		// Copied to a local so the thread keeps this instance even if onDestroy clears the field
		// in the meantime.
		final DownloadService owner = service;
		if (owner == null) return;
		new Thread() {
			@Override
			public void run() {
				owner.download(url, notificationId, title);
			}
		}.start();
	}

	private void download(String url, int notificationId, String title) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this).setContentTitle(title)
				.setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(true).setProgress(100, 0, true);
		manager.notify(notificationId, builder.build());
		String folder = Environment.getExternalStorageDirectory().getPath() + "/daldelor/download/";
		File temp = null;
		try {
			CommonUtil.IsFolderExists(folder);
			// The file name is the URL's last path segment, so ".../files/app.apk" is saved as
			// app.apk in the download folder.
			File file = new File(folder, Uri.parse(url).getLastPathSegment());
			temp = new File(folder, file.getName() + ".tmp");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// getContentLength returns -1 when the server sends no length, and the total > 0 check
			// below then leaves the notification indeterminate.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			long done = 0;
			int percent = -1;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				// Notifies only when the whole percent changes, not for every 8 KB block: 4096000
				// of 8192000 bytes gives 50, and further reads that still give 50 are skipped.
				if (total > 0 && done * 100 / total != percent) {
					percent = (int) (done * 100 / total);
					manager.notify(notificationId, builder.setProgress(100, percent, false)
							.setContentText(percent + "%").build());
				}
			}
			out.close();
			in.close();
			// renameTo returns false instead of throwing, so the failure becomes an exception that
			// reaches the failure notification and the temp cleanup.
			if (!temp.renameTo(file)) throw new Exception("rename failed: " + file);
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// NEW_TASK is needed because the installer is started from a notification, outside any
			// activity task.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			manager.notify(notificationId, new Notification.Builder(this).setContentTitle(title)
					.setContentText("下载完成，点击安装").setSmallIcon(android.R.drawable.stat_sys_download_done)
					.setAutoCancel(true).setContentIntent(PendingIntent.getActivity(this, 0, install, 0)).build());
		} catch (Exception ex) {
			// temp is null only when the failure happened before its path was built.
			if (temp != null) temp.delete();
			manager.notify(notificationId, new Notification.Builder(this).setContentTitle(title)
					.setContentText("下载失败").setSmallIcon(android.R.drawable.stat_notify_error)
					.setAutoCancel(true).build());
		}
	}
}
