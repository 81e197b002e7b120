// Stand-in for the image loader's display options (com.c.a.b.c_2): wraps the real
// com.nostra13.universalimageloader DisplayImageOptions.
package com.c.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {
	final DisplayImageOptions options;

	c_2(DisplayImageOptions options) {
		this.options = options;
	}

	/** Builder: a(boolean) caches in memory, b(boolean) caches on disk, a() builds. */
	public static class a_2 {
		private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		public a_2 a(boolean inMemory) {
			builder.cacheInMemory(inMemory);
			return this;
		}

		public a_2 b(boolean onDisk) {
			builder.cacheOnDisk(onDisk);
			return this;
		}

		public c_2 a() {
			return new c_2(builder.build());
		}
	}
}
