/*
 * Fetches an image off the UI thread through WebContent, caches it as a PNG at the given path,
 * then shows it with rounded corners. Run passes the URL and the file path as params[0] and
 * params[1], and the fetch is told whether the network state is Wap.
 */
package com.daldelor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

/** 后台下载图片，存到 filePath，并以圆角显示在 ImageView 里。 */
public class ImageTask extends AsyncTask<String, Void, Bitmap> {

	private NetworkState networkState;
	private ImageView imageView;

	/** tag: null at every caller */
	public ImageTask(Context context, Object tag, NetworkState networkState, ImageView imageView) {
		this.networkState = networkState;
		this.imageView = imageView;
	}

	public void Run(String url, String filePath) {
		// An AsyncTask runs only once, so calling Run a second time on the same instance throws
		// IllegalStateException.
		execute(url, filePath);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap;
		try {
			// A failed fetch returns null, which onPostExecute treats as nothing to show, so the
			// view keeps its current image.
			bitmap = WebContent.getInstance().GetImage(params[0], networkState == NetworkState.Wap);
		} catch (Exception ex) {
			return null;
		}
		if (bitmap != null) {
			try {
				CommonUtil.IsFolderExists(new File(params[1]).getParent());
				// 先写临时文件再改名，列表不会读到写了一半的图片
				File temp = new File(params[1] + ".tmp");
				FileOutputStream out = new FileOutputStream(temp);
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				temp.renameTo(new File(params[1]));
			} catch (Exception ex) {
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// Runs on the UI thread; the 10 radius is in bitmap pixels, not dip.
		if (bitmap != null) imageView.setImageBitmap(CommonUtil.getRoundedCornerBitmap(bitmap, 10.0f));
	}
}
