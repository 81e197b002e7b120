// Stand-in for the image loader's configuration (com.c.a.b.e_2): wraps the real
// com.nostra13.universalimageloader ImageLoaderConfiguration.
package com.c.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class e_2 {
	final ImageLoaderConfiguration configuration;

	e_2(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Builder: a(c_2) sets the default display options, a() keeps one size of an image in memory,
	 * a(int, int) bounds the images kept in memory, a(int, int, BitmapProcessor) those kept on
	 * disk, b() builds.
	 */
	public static class a_2 {
		private final ImageLoaderConfiguration.Builder builder;

		public a_2(Context context) {
			builder = new ImageLoaderConfiguration.Builder(context);
		}

		public a_2 a(c_2 options) {
			builder.defaultDisplayImageOptions(options.options);
			return this;
		}

		public a_2 a() {
			builder.denyCacheImageMultipleSizesInMemory();
			return this;
		}

		public a_2 a(int maxWidth, int maxHeight) {
			builder.memoryCacheExtraOptions(maxWidth, maxHeight);
			return this;
		}

		public a_2 a(int maxWidth, int maxHeight, BitmapProcessor processor) {
			builder.diskCacheExtraOptions(maxWidth, maxHeight, processor);
			return this;
		}

		public e_2 b() {
			return new e_2(builder.build());
		}
	}
}
