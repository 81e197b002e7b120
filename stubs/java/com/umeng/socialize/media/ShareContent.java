// Stand-in for the common part of the share SDK's per-platform share contents: the stand-in share
// service shares only its own text, so these values are not kept.
package com.umeng.socialize.media;

public abstract class ShareContent {
	/** The text. */
	public void d(String text) {
	}

	/** The title. */
	public void a(String title) {
	}

	/** The link the share opens. */
	public void b(String url) {
	}

	/** The picture. */
	public void a(UMImage image) {
	}
}
