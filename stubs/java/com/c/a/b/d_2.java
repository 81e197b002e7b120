// Stand-in for the image loader (com.c.a.b.d_2): hands on to the real
// com.nostra13.universalimageloader ImageLoader.
package com.c.a.b;

import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {
	private static final d_2 instance = new d_2();

	public static d_2 a() {
		return instance;
	}

	public void a(e_2 config) {
		ImageLoader.getInstance().init(config.configuration);
	}
}
