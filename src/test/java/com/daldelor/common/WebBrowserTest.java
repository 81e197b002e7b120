/*
 * Starts WebBrowser with url and title extras. It checks that the page loads with JavaScript on,
 * that the title shows in tvTitle, and that btBack finishes the activity.
 */
package com.daldelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest {

	@Test
	public void loadsUrlUnderTitleAndBackFinishes() {
		// Both extras go into the intent given to buildActivity, so they are present when the
		// activity is created.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowser.class);
		intent.putExtra("url", "http://f.example/help.htm");
		intent.putExtra("title", "使用说明");
		WebBrowser activity = Robolectric.buildActivity(WebBrowser.class, intent).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		assertEquals("http://f.example/help.htm", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertEquals("使用说明", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		activity.findViewById(R.id.btBack).performClick();
		assertTrue(activity.isFinishing());
	}
}
