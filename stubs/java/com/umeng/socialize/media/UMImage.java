// Stand-in for the share SDK's UMImage (com.umeng.socialize.media): a picture by URL, never loaded.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public UMImage(Context context, String url) {
	}
}
